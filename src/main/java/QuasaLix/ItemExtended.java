/*
 * Holds optional extra item data: an image URL, calorie text, a detailed description and the
 * image's creation timestamp. It can be built empty, copied from another instance, or parsed from
 * XML through Utility.getElement, and toXml writes it back as an ItemExtended element. A null
 * timestamp is written as the text null and parsed back as null, so null survives a round trip.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.sql.Timestamp;

/**
 * A class for holding extended item data (e.g. image data)
 */
public class ItemExtended {
        
    public String imageUrl = "";
    public String caloriesPer100g = "";
    public String caloriesPerServing = "";
    public String detailedDescription = "";
    public Timestamp imageCreated = null;
   
    public ItemExtended() { }
    
	/**
	 * Copies the field references, so the copy and the original share the same Timestamp object.
	 */
	public ItemExtended(ItemExtended r) { 
		imageUrl = r.imageUrl;
		caloriesPer100g = r.caloriesPer100g;
		caloriesPerServing = r.caloriesPerServing;
		detailedDescription = r.detailedDescription;
		imageCreated = r.imageCreated;
	}

	/**
	 * Constructor.
	 * @param xml String   XML description.
	 */
    public ItemExtended(String xml) {

        this.imageUrl = Utility.getElement("ImageUrl", xml);        
		this.caloriesPer100g = Utility.getElement("CaloriesPer100g", xml);
		this.caloriesPerServing = Utility.getElement("CaloriesPerServing", xml);
		this.detailedDescription = Utility.getElement("DetailedDescription", xml);
		
		String imgDate = Utility.getElement("ImageCreated", xml);
		// Null, empty and the literal text null all mean no timestamp. Any other text must match
		// the Timestamp.valueOf format, which Timestamp.toString in toXml produces; otherwise
		// valueOf throws IllegalArgumentException.
		if ((imgDate == null) || (imgDate.length()==0) || (imgDate.equals("null")) ) {
			this.imageCreated = null;
		}
		else
			this.imageCreated = Timestamp.valueOf(imgDate);
		
    }

    /**
     * Converts this object to an XML string.
     * @return XML string. 
     */
    public String toXml() {
        StringBuffer sb = new StringBuffer("<ItemExtended>");

		sb.append("<ImageUrl>"+imageUrl+"</ImageUrl>");
		sb.append("<CaloriesPer100g>"+caloriesPer100g+"</CaloriesPer100g>");
		sb.append("<CaloriesPerServing>"+caloriesPerServing+"</CaloriesPerServing>");
		sb.append("<DetailedDescription>"+detailedDescription+"</DetailedDescription>");
		// The timestamp is written via Timestamp.toString, or as null when unset.
		sb.append("<ImageCreated>"+imageCreated+"</ImageCreated>");

        sb.append("</ItemExtended>\r\n");

        return sb.toString();
    }
}
