package QuasaLix;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * DecimalFormat that always uses '.' as the decimal separator, whatever the default locale, so
 * numbers written into XML read back the same on any device.
 */
public class RegionalDecimalFormat extends DecimalFormat 
{

    public RegionalDecimalFormat(String format)
    {
        //create decimal format object for default locale
        super(format);
        //get a dfs, we'll override the decimal separator so that the XML will always use '.' as a decimal separator
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        dfs.setMonetaryDecimalSeparator('.');
        setDecimalFormatSymbols(dfs);
        //if we don't do this, then it will represent 1000.00 as 1,000.00 and it will error out since .parse in
        //convertRegionalTextToDecimal will not be able to parse the comma
        setGroupingUsed(false);
    }

    /**
     * Same as the one-argument constructor, but lets the caller choose whether grouping is used.
     */
    public RegionalDecimalFormat(String format, boolean useGrouping)
    {
        //create decimal format object for default locale
        super(format);
        //get a dfs, we'll override the decimal separator so that the XML will always use '.' as a decimal separator
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        dfs.setMonetaryDecimalSeparator('.');
        setDecimalFormatSymbols(dfs);
        setGroupingUsed(useGrouping);
    }



    /**
     * Parses with the given format df, not this one. Any '-' anywhere makes the result negative,
     * and every character other than digits and '.' is dropped. With a '.' format, "-1,234.50"
     * becomes "1234.50" and returns -1234.5. Null, empty or unparseable text returns 0.0.
     */
    public double convertRegionalTextToDecimal(DecimalFormat df, String text)
    {
        Double num = 0.0;
          DecimalFormatSymbols dfs = new DecimalFormatSymbols();
          // These come from the default locale. Where that locale uses ',', the check below never
          // matches because commas are stripped first, and the text goes to Double.valueOf.
          char cDecimal = dfs.getDecimalSeparator();
          char cMonDec = dfs.getMonetaryDecimalSeparator();
          boolean isNeg = false;

          try
          {
          //make sure text doesn't have any negative symbols.  Keep track if it did, then turn it into a negative number
          if (text.indexOf("-") != -1)
          {
              text = text.replaceAll("-", "");
              isNeg = true;
          }

          //remove everything except digits and periods
              text = text.replaceAll("[^\\d.]", "");

              //if it has no decimal separator, parse it as a plain double
              if ((text.indexOf(cDecimal) != -1) || (text.indexOf(cMonDec) != -1))
                num = df.parse(text).doubleValue();
              else
                  num = Double.valueOf(text);

              //if it was negative, turn into a negative number
            if (isNeg == true)
                num = num * -1;
          }
          catch (Exception e)
          {
              num = 0.0;
          }

        return num;
    }



}
