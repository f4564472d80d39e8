/*
 * Checks whether the text returned by a URL contains a hidden marker string, which is stored
 * scrambled and rebuilt at runtime. getText downloads the whole response body, and isLizensCorrect
 * turns any failure into false. decodeString keeps each rebuilt string in a static array, so
 * decrypt runs only once for each slot.
 */
package me.devcode.BowBash;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class LizensSystem {
    /**
     * The lines are joined without separators because readLine strips line endings, so a marker
     * split across two lines still matches.
     */
    private String getText(String url) throws Exception {
        URL website = new URL(url);
        URLConnection connection = website.openConnection();
        BufferedReader in = new BufferedReader(
                new InputStreamReader(
                        connection.getInputStream()));
        StringBuilder response = new StringBuilder();
        String inputLine;
        while ((inputLine = in.readLine()) != null)
        {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }

    public boolean isLizensCorrect(String url) {
        // A malformed URL, an I/O error or an error while rebuilding the marker all return false
        // rather than propagating.
        try {
            String text = getText(url);
            return text.contains(decodeString("\u2771\u2776\u2772\u2763",0));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shared by all instances and created lazily with a single slot.
     */
    private static String[] decodedStrings;
    /**
     * Only slot 0 exists, so any other i throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(String toDecode,int i) {
        String decodeStrings[] = LizensSystem.decodedStrings;
        if(decodeStrings == null){
            decodeStrings = new String[1];
        } else {
            String decodedString = decodeStrings[i];

            if(decodedString != null) {
                return decodedString;
            }
        }
        String decodedString = decrypt(toDecode);
        decodeStrings[i] = decodedString;
        // Once this field is set, later calls take the else branch and return the cached value.
        LizensSystem.decodedStrings = decodeStrings;
        return decodedString;
    }

    /**
     * Returns a string as long as its input, filling it from the end toward index 0; an empty
     * input throws, because charAt(0) is still reached.
     */
    public static String decrypt(String str) {
        int length = str.length();
        char[] arr = new char[length--];
        int i = 1758422229;
        int last = length;
        int pos = length;
        while (true) {
            pos--;
            int index = pos;
            char c;
            if (pos >= 0) {
                pos++;
                c = str.charAt(pos);
            } else {
                c = str.charAt(0);
            }
            int mixed = index ^ c ^ last - 1;
            index--;
            int value = mixed ^ index;
            switch ((char) mixed) {
                case 97:
                    value = 10084;
                    break;
                case 107:
                    value = 10094;
                    break;
                case 116:
                    value = 10097;
                    break;
                default:
                    value = value ^ (index ^ (i ^ 1758413776));
            }
            // This return is the loop's only exit.
            if (index < -2) {
                return new String(arr);
            }
            // the last step works on the first character with a fixed mask
            if (index < -1) {
                mixed = pos;
                pos = 1;
            }
            arr[index++ + 2] = (char) (value ^ pos);
            if (index < 0) {
                pos = mixed;
            }
            if (last > pos--) {
                arr[index + 1] = (char) (pos ^ index ^ arr[last]);
            }
            last = index;
        }
    }
}
