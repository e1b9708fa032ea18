/*
 * Helpers for a POS client that exchanges XML text over sockets and files. Requests are written as
 * UTF-8, and the reply is collected by readSocketBytes until a given closing tag has arrived. Most
 * methods handle XML as plain strings, locating tags with indexOf rather than a parser. A missing
 * tag gives "", and a missing or unparsable value gives 0 or false. Attribute variants split the
 * opening tag on spaces and "=" into a Hashtable. Files are read and written whole as UTF-8, and
 * colours round-trip through Red, Green and Blue elements.
 */
package Mobile.Android;

import QuasaLix.Color;
import QuasaLix.RegionalDecimalFormat;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

public class Utility {
	
    public Utility() {
    }

    /**
     * Writes the message as UTF-8 and only flushes, since closing the writer would close the
     * socket, then blocks in readSocketBytes until the bytes contain </POSServerReply>; the buffer
     * is cleared once it has been turned into the returned string.
     */
    public String sendRequest(Socket clientSocket,String message) throws Exception{    	     	
        BufferedOutputStream bos;                  
    	String request = new String();
    	ByteVector bvReply;
    	String reply;
    	bos = new BufferedOutputStream(clientSocket.getOutputStream());
        OutputStreamWriter stream = new OutputStreamWriter(bos, "UTF8");                                       	    
    	request = message;
    	stream.write(request);                
    	stream.flush();             		                            		
		bvReply = readSocketBytes(clientSocket,"POSServerReply");
		reply = new String(bvReply.toString());
		bvReply.clear();		
		return reply;    	
    }    

    /**
     * Same exchange as sendRequest, but it waits for </CustomerTerminalReply> and returns without
     * clearing the collected bytes.
     */
    public String sendTerminalRequest(Socket clientSocket,String message) throws Exception{    	     	
        BufferedOutputStream bos;                  
    	String request = new String();
    	ByteVector bvReply;
    	String reply;
    	bos = new BufferedOutputStream(clientSocket.getOutputStream());
        OutputStreamWriter stream = new OutputStreamWriter(bos, "UTF8");                                       	    
    	request = message;
    	stream.write(request);                
    	stream.flush();             
		bvReply = readSocketBytes(clientSocket,"CustomerTerminalReply");
		reply = new String(bvReply.toString());		
		return reply;    	
    }    

    
    /**
     * Emits only the three child elements with no enclosing tag, e.g.
     * "<Red>255</Red><Green>0</Green><Blue>0</Blue>"; colorFromXml reads them back.
     */
    public static String getColorXml(Color color) {
		return "<Red>" + color.getRed() + "</Red><Green>" + color.getGreen() + "</Green><Blue>" + color.getBlue() + "</Blue>";
	}


	/**
	 * A missing or non-numeric channel becomes 0 through getIntElement, so "<Red>10</Red>" alone
	 * gives (10, 0, 0).
	 */
	public static Color colorFromXml(String xmlData) {
		int red = getIntElement("Red", xmlData);		
		int green = getIntElement("Green", xmlData);
		int blue = getIntElement("Blue", xmlData);
		return new Color(red, green, blue);
	}


	/**
	 * Replaces the first element whose opening starts with "<elementName", through the first
	 * matching end tag after it, with newXmlBlock; without that opening the input comes back
	 * unchanged. The opening match is a prefix, so name "Item" also matches "<Items".
	 */
	public static String replaceXmlBlock(String xmlData, String elementName, String newXmlBlock) {
		StringBuffer newXml = new StringBuffer();
		String startTag = "<" + elementName;
		String endTag = "</" + elementName + ">";
		int startIndex = xmlData.indexOf(startTag);
		if (startIndex < 0) {return xmlData;}
		int endIndex = xmlData.indexOf(endTag, startIndex) + endTag.length();
		newXml = newXml.append(xmlData.substring(0, startIndex));
		newXml = newXml.append(newXmlBlock);
		newXml = newXml.append(xmlData.substring(endIndex));
		return new String(newXml);
	}


    /**
     * Replaces every "{dataTag}" placeholder: the first occurrence is spliced out and the result
     * is passed back in until a call finds no tag and returns it, e.g. ("a{x}b{x}", "x", "1")
     * gives "a1{x}" stepwise and finally "a1b1".
     */
    public static String replaceDataTag(String xmlData, String dataTag, String replacement) {
    	StringBuffer newXml = new StringBuffer();
    	String tag = "{" + dataTag + "}";
    	String replaced;
    	int tagStart = xmlData.indexOf(tag);
    	int tagEnd = tagStart + tag.length();
    	if (tagStart < 0) {return xmlData;}
    	newXml = newXml.append(xmlData.substring(0, tagStart));
    	newXml = newXml.append(replacement);
    	newXml = newXml.append(xmlData.substring(tagEnd));
    	replaced = new String(newXml);
    	if (xmlData.indexOf(tag) >= 0) {
    		replaced = replaceDataTag(replaced, dataTag, replacement);
    	}
    	return replaced;
    }


	/**
	 * Returns the inner text of each element named elementName in document order, e.g. "<A>1</A><A
	 * k='2'>2</A>" gives ["1", "2"]; the loop ends as soon as a start tag, its ">" or its end tag
	 * is not found after the previous element.
	 */
	public static Vector getElementList(String elementName, String xmlData) {		
		Vector elements = new Vector();
		String startTag = "<" + elementName;
		String endTag = "</" + elementName + ">";
		boolean done = false;
		int startIndex = 0;
		int openIndex = 0;
		int endLine = 0;
	    while (!done) {
	        // each search resumes at the end tag of the previous element
	        startIndex = xmlData.indexOf(startTag, endLine);
		    openIndex = xmlData.indexOf(">", startIndex);
		    endLine = xmlData.indexOf(endTag, startIndex);
		    if (openIndex > startIndex && startIndex >= 0 && endLine > startIndex) {
		       elements.add(xmlData.substring(openIndex + 1, endLine));
		    } else {
		    	done = true;
		    }
	    }
		return elements;
	}
	
	
    /**
     * Fills an array sized by file.length(), looping because read may return fewer bytes than
     * asked; reaching end of stream early throws IOException. A missing file gives a one-byte
     * array holding 0, not an empty array.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is;
        byte[] bytes = {};
        int offset;
        int numRead = 0;
        if (file.exists()) {
            is = new FileInputStream(file);
            int fileLength = (int) file.length();
            bytes = new byte[fileLength];
            offset = 0;
            while (offset < fileLength && (numRead = is.read(bytes, offset, fileLength-offset)) >= 0) {
                offset += numRead;
            }
            if (offset < fileLength) {
                throw new IOException("Could not completely read file " + file.getName());
            }
            is.close();
        } else {
            bytes = new byte[1];
        }
    return bytes;
    }
    

    /**
     * Overwrites the file at path with xml in UTF-8; closing the BufferedWriter in finally flushes
     * it and closes the file stream beneath it even if write throws.
     */
    public static void writeXml(Context mContext, String path, String xml) throws IOException {
		File file = new File(path);
		FileOutputStream fIn = new FileOutputStream(file);
		OutputStreamWriter myOutWriter = new OutputStreamWriter(fIn, StandardCharsets.UTF_8);
		BufferedWriter writer = new BufferedWriter(myOutWriter);
		try {
			writer.write(xml);
		} finally {
			writer.close();
		}
	}


	/**
	 * Returns null for a missing file; otherwise reads it line by line as UTF-8 and ends each
	 * line, including the last, with "\r\n", so "\n" endings come back as "\r\n". A read error is
	 * printed and the text read so far is returned.
	 */
	public static String getXml(@SuppressWarnings("unused") Context mContext, String path) throws IOException {
		File f = new File(path);
		if (!f.exists()) { return null; }
		String xmlString;
		FileInputStream fIn = null;
		StringBuffer fileData = new StringBuffer();
    	try {
    		fIn = new FileInputStream(path);
    		DataInputStream in = new DataInputStream(fIn);
    		BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
    		while ((xmlString = br.readLine()) != null) {
    			fileData.append(xmlString + "\r\n");
    		}
    		br.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			if (fIn != null) {
    				fIn.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
		return fileData.toString();
	}


	/**
	 * Gives 0 for a missing or empty element, the text "null" in any case, or a non-integer, e.g.
	 * "<Qty>12</Qty>" gives 12 and "<Qty>abc</Qty>" gives 0.
	 */
	public static int getIntElement(String elementName, String xmlData) {
		String data = getElement(elementName, xmlData);
		int value = 0;
		if (data != null && data.length() > 0 && data.compareToIgnoreCase("null") != 0) {
			try {
				value = Integer.parseInt(data);
			} catch (Exception e) { }
		}
		return value;
	}


	/**
	 * Long version with no explicit "null" check; such text still gives 0 through the caught parse
	 * failure.
	 */
	public static long getLongElement(String elementName, String xmlData) {
		String data = getElement(elementName, xmlData);
		long value = 0;
		if (data != null && data.length() > 0) {
			try {
				value = Long.parseLong(data);
			} catch (Exception e) { }
		}
		return value;
	}


	/**
	 * True only when the content is "true" in any case; "1", "yes" or a missing element give
	 * false.
	 */
	public static boolean getBooleanElement(String elementName, String xmlData) {
		String data = getElement(elementName, xmlData);
		if (data != null && data.length() > 0 && data.compareToIgnoreCase("TRUE") == 0) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * The content is converted by RegionalDecimalFormat with the pattern "0.00##"; any exception
	 * during conversion leaves 0.
	 */
	public static double getDoubleElement(String elementName, String xmlData) {
		String data = getElement(elementName, xmlData);
		double value = 0;
		if (data != null && data.length() > 0) {
			try {
				RegionalDecimalFormat decimals = new RegionalDecimalFormat("0.00##");
				value = decimals.convertRegionalTextToDecimal(decimals, data);
			} catch (Exception e) { }
		}
		return value;
	}
	
	
	/**
	 * Looks first for "<name>" and then for "<name " (an opening tag with attributes), and returns
	 * the text between that tag's ">" and the first "</name>" in the string, e.g. ("B", "<A><B
	 * k='1'>hi</B></A>") gives "hi". A missing tag, or an end tag not after the start, gives "".
	 */
	public static String getElement(String elementName, String xmlData) {
        String result = "";
		String startTag = "<" + elementName + ">";
		int startIndx = xmlData.indexOf(startTag);
		if (startIndx < 0) {
			startTag = "<" + elementName + " ";
			startIndx = xmlData.indexOf(startTag);
		}
        if (startIndx < 0) { return result; }
        int endTagPos = xmlData.indexOf(">", startIndx);
        // indexOf returns -1 here only when no ">" follows the start tag.
        if (endTagPos < startIndx) { return result; }
        String endTag = "</" + elementName + ">";
        int endIndx = xmlData.indexOf(endTag);
        if (endIndx > startIndx) {
          result = xmlData.substring(endTagPos + 1, endIndx);
        }
        return result;
	}

	
	/**
	 * Searches an upper-cased copy so tag names match in any case, then cuts the result from the
	 * original string at the same indexes so the content keeps its case; this pairs the indexes
	 * only while upper-casing keeps the string's length.
	 */
	public static String getElementIgnoreCase(String elementName, String xmlData) {
        String result = "";
        String xml = xmlData.toUpperCase();
        String elName = elementName.toUpperCase();
		String startTag = "<" + elName + ">";
		int startIndx = xml.indexOf(startTag);
		if (startIndx < 0) {
			startTag = "<" + elName + " ";
			startIndx = xml.indexOf(startTag);
		}
        if (startIndx < 0) { return result; }
        int endTagPos = xml.indexOf(">", startIndx);
        if (endTagPos < startIndx) { return result; }
        String endTag = "</" + elName + ">";
        int endIndx = xml.indexOf(endTag);
        if (endIndx > startIndx) {
          result = xmlData.substring(endTagPos + 1, endIndx);
        }
        return result;
	}

	
    /**
     * After the name, the opening tag is split on spaces and then on "="; a token without "=" is
     * appended after a space to the previous attribute's value, so <Item id="5" label="a b">
     * stores id as "5" and label as "a b", each with its quotes kept.
     */
    public static String getElement(String elementName, String xmlData, Hashtable data) {
    	// returns the element and puts the element attributes into the data hash table
        String rtn = "";
        String boundary = "";
        String startTag = "<" + elementName;
        int startIndx = xmlData.indexOf(startTag);
        if (startIndx < 0) return rtn;
        int endTagPos = xmlData.indexOf(">", startIndx);
        if (endTagPos < startIndx) return rtn;   // didn't find it.
        String nameValue = xmlData.substring(startIndx + startTag.length(), endTagPos);
        String [] keyValuePairs = nameValue.split(" ");
        for (int idx = 0; idx < keyValuePairs.length; idx++) {
        	String[] keyValue = keyValuePairs[idx].split("=");
        	if (keyValue.length > 1) {
        	   boundary = keyValue[0].trim();
        	   data.put(boundary, keyValue[1]);  // element, value        		
        	} else if (boundary != null && boundary.length() > 0) {
        		// text within element tag
       	    	String temp = (String)data.get(boundary);
                temp = temp + " " + keyValue[0];
                data.put(boundary, temp);  // element, value
        	} 
        }
        String endTag = "</" + elementName + ">";
        int endIndx = xmlData.indexOf(endTag);
        if (endIndx > startIndx) {
          rtn = xmlData.substring(endTagPos + 1, endIndx);
        }
        return rtn;
    }
    
	
	/**
	 * Works like the two-argument getElementList, but also parses each element's attributes, after
	 * collapsing runs of spaces, into a new Hashtable added to attributeList. An element's content
	 * and its attribute table are added together, so the returned Vector and attributeList stay
	 * index-aligned.
	 */
	public static Vector getElementList(String elementName, String xmlData, Vector attributeList) {		
		Vector elements = new Vector();
		String startTag = "<" + elementName;
		String endTag = "</" + elementName + ">";
		boolean done = false;
		int startIndex = 0;
		int openIndex = 0;
		int endLine = 0;
	    while (!done) {
	        // each search resumes at the end tag of the previous element
	        startIndex = xmlData.indexOf(startTag, endLine);
		    endLine = xmlData.indexOf(endTag, startIndex);
		    if (startIndex >= 0 && endLine > startIndex) {
		       openIndex = xmlData.indexOf(">", startIndex);
		       if (openIndex > startIndex) {
		    	   Hashtable dataAtt = new Hashtable();
		    	   String attTemp = xmlData.substring(startIndex + elementName.length() + 1, openIndex);
		    	   attTemp = removeSpaces(attTemp);
		    	   String boundary = "";
		    	   String [] keyValuePairs = attTemp.split(" ");
		    	   for (int idx = 0; idx < keyValuePairs.length; idx++) {
		    	       String[] keyValue = keyValuePairs[idx].split("=");
		    	       if (keyValue.length > 1) {
		    	           boundary = keyValue[0].trim();
		    	           dataAtt.put(boundary, keyValue[1]);
		    	   	    } else if (boundary != null && boundary.length() > 0) {
		    	    	    String temp = (String)dataAtt.get(boundary);
		                    temp = temp + " " + keyValue[0];
		                    dataAtt.put(boundary, temp);
		    	   	    } 
		    	   }
		    	   attributeList.add(dataAtt);
		           elements.add(xmlData.substring(openIndex + 1, endLine));
		       }
		    } else {
		    	done = true;
		    }
	    }
		return elements;
	}
	
	
    /**
     * Missing, empty or non-integer values give 0; the stored string must be a bare number such as
     * "42".
     */
    public static int getIntElement(String key, Hashtable data) {
    	String temp = (String)data.get(key);
    	int rtn = 0;
    	if (temp != null && !temp.isEmpty()) {
    		try {
    			rtn = Integer.parseInt(temp);
    		} catch (NumberFormatException ignored) {}
    	}
        return rtn; 
    }
    
    
    /**
     * Missing, empty or unparsable values give 0.0, parsed with Double.parseDouble, which ignores
     * locale.
     */
    public static double getDoubleElement(String key, Hashtable data) {
    	String temp = (String)data.get(key);
    	double rtn = 0.0d;
    	if (temp != null && !temp.isEmpty()) {
    		try {
    			rtn = Double.parseDouble(temp);
    		} catch (NumberFormatException ignored) {}
    	}
        return rtn;     	
    }
    
    
    public static long getLongElement(String key, Hashtable data) {
    	String temp = (String)data.get(key);
    	long rtn = 0;
    	if (temp != null && !temp.isEmpty()) {
    		try {
    			rtn = Long.parseLong(temp);
    		} catch (NumberFormatException ignored) {}
    	}
        return rtn;     	
    }


    /**
     * True only when the stored value is "true" in any case; anything else, or a missing key,
     * gives false.
     */
    public static boolean getBooleanElement(String key, Hashtable data) {
    	String temp = (String)data.get(key);
    	boolean rtn = false;
    	if (temp != null && !temp.isEmpty()) {
    		try{
    			rtn = Boolean.parseBoolean(temp);  
    		} catch (NumberFormatException ignored) {   	        		
    		} 
    	}
    	return rtn;
    }

    /**
     * A missing key gives "" so callers need no null check.
     */
    public static String getElement(String key, Hashtable data) {
    	String temp = (String)data.get(key);
    	if (temp == null) {
    		return "";
    	}
    	return temp;
    }

    
    /**
     * Two states: state 0 builds a tag name after "<" up to ">", and state 1 gathers text up to
     * the next "<" and stores name and text. If no text came before that "<", the element is taken
     * to hold children, and its raw content up to the matching end tag is stored and skipped.
     * "<A>1</A><B>2</B>" gives A=1 and B=2, but "<A><B>1</B></A>" gives only A mapped to
     * "<B>1</B>".
     */
    public static Hashtable getElements(String text) {
    	// returns a hash table with all the element names and their values.
    	Hashtable rtn = new Hashtable();
    	String element = "";
    	String value = "";
    	int pos = 0;
    	int state = 0;
    	boolean inTag = false;
    	int textLen = text.length();
    	int endPos = 0;
    	String textSegment = "";    	
    	for (pos = 0; pos < textLen; pos++) {
    		char x = text.charAt(pos);
    		switch (state) {
    		case 0:
				if (inTag) {
					if (x == '>') {
						inTag = false;
						state = 1;
					} else {
						element = element + x;
					}
				} else {
					if (x == '/') {
						element = "";
						value = "";
						inTag = false;
						state = 0;
					} else if (x == '<') {
						inTag = true;
						state = 0;
					}
				}
    			break;
    		case 1:
				if (x != '<') {
					value = value + x;
				} else {
					inTag = true;
					if (value.isEmpty()) {
						endPos = text.indexOf("</" + element + ">", pos);
						if (endPos >= 0) {
							textSegment = text.substring(pos, endPos);
							rtn.put(element, textSegment);
							// Moving pos past the stored segment makes the loop resume at the end
							// tag, so nested elements are not stored under their own names.
							pos += textSegment.length();							
						}
					} else {
				        rtn.put(element, value);
					}
					value = "";
					element = "";
					state = 0;
				} 
    			break;
    		}
    	}    	
        return rtn;
    }



	/**
	 * Repeats the replacement until no double space remains, since one pass only halves each run,
	 * e.g. "a    b" becomes "a  b" and then "a b"; null or empty input gives "".
	 */
	public static String removeSpaces(String str){
		if (str == null || str.length() == 0) { return ""; }
		int spaceIndex = str.indexOf("  ");
		if (spaceIndex == -1) { return str;	}
		while (spaceIndex > -1)	{
			str = str.replaceAll("  ", " ");
			spaceIndex = str.indexOf("  ");
		}
		return str;
	}


	
	/**
	 * Reads up to 128000 bytes at a time into a ByteVector and, only after a read leaves nothing
	 * available, searches the whole buffer for "</tag>". A negative find result means more
	 * reading, and a match ends the loop. Any exception also ends the loop, after appending the
	 * text "count = 0" to the bytes collected.
	 */
	public ByteVector readSocketBytes(Socket socket, String tag) throws Exception {		
		ByteVector bv = new ByteVector();
		int pos = 1;		
		int numRead = 0;
		boolean lastBlock = false;
		String endTag = "</" + tag + ">";
		int chunks = 0;			
    	BufferedInputStream bis;   
    	byte [] buffer = new byte[128000];
		bis = new BufferedInputStream(socket.getInputStream());						
		while (pos > 0) {			
			try {
				numRead = bis.read(buffer);				
				if (numRead > -1) {						
					chunks += 1;
					if (chunks > 100) {chunks = 0;}
					bv.appendBytes(buffer, numRead);
					if (bis.available() > 0) {
						lastBlock = false; 
					} else {
						lastBlock = true;
					}
					if (lastBlock) {				               
				        pos = bv.find(endTag);						                    
					}
					if (pos < 0 && lastBlock) {						
						pos = 1;
						lastBlock = false;
					} else if (lastBlock) {
						pos = -1;
					}
				}
			} catch (Exception e) { 
				pos = -1; 
				bv.appendBytes("count = 0".getBytes());

			}
		}
		return bv;
	}


    /**
     * Builds the localized message and "\r\n", then one stack frame per line, each ended by "\n".
     */
    public static String getExceptionText(Exception ex){
        String result = "";
        StackTraceElement[] stack = ex.getStackTrace();
        int max = stack.length;
        result = ex.getLocalizedMessage() + "\r\n";
        for (int x = 0; x < max; x++){
           result += stack[x] + "\n";
        }
        return result;
    }	

    /**
     * Status and reply are placed as given inside <Status> and <Message> within a <POSReply>
     * document and written as UTF-8; only a flush follows, so the socket stays open.
     */
    public static void sendReply(Socket clientSocket, String sReply, String sStatus) throws IOException {
        String sReturnXml;
        BufferedOutputStream bos;        
    	sReturnXml = "<POSReply>\n";
    	sReturnXml += "    <Status>" + sStatus + "</Status>\n";
    	sReturnXml += "    <Message>" + sReply + "</Message>\n";
    	sReturnXml += "</POSReply>\n";
        bos = new BufferedOutputStream(clientSocket.getOutputStream());
        OutputStreamWriter stream = new OutputStreamWriter(bos, "UTF8");                                       	    
    	stream.write(sReturnXml);                
    	stream.flush();                	
    }	
    
    
}
