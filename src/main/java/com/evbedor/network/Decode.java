/*
 * Decodes a string with a rotating substitution. The first character picks a rotation of the
 * shuffled alphabet. Every later character found in the standard alphabet is replaced by the
 * character at the same index in that rotation, and any other character passes through unchanged.
 */
package com.evbedor.network;

public class Decode {
    private static final String SHUFFLED_ALPHABET = "YN8K1JOZVURB3MDETS5GPL27AXWIHQ94C6F0#$_";
    private static final String STANDARD_ALPHABET = "_$#ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static void printSample(String[] args) {
        System.out.println(Decode.decode("I0$YK0$7PEYK2"));
    }

    public static String decode(String message) {
        // If the first character is not in the shuffled alphabet, this gives -1 and the substring
        // below throws. An empty message throws on charAt(0).
        int offset = SHUFFLED_ALPHABET.indexOf(message.charAt(0));

        // Doubling the 39-character alphabet lets a 39-character window start at any offset
        // without wrapping; an offset of 5 takes indexes 5 to 43.
        String tmpShuffledA = SHUFFLED_ALPHABET + SHUFFLED_ALPHABET;

        String internalShuffledAlphabet = tmpShuffledA.substring(offset, offset + 39);

        // Uppercasing first lets lowercase input match the uppercase alphabet.
        return Decode.substitute(message.substring(1).toUpperCase(), STANDARD_ALPHABET, internalShuffledAlphabet);
    }

    private static String substitute(String message, String stdAlphabet, String shuffledAlphabet) {
        String clearText = "";

        // Both alphabets that decode passes are 39 characters long, so trimming to the shorter
        // length never happens on that path.
        if (!(stdAlphabet.length() == shuffledAlphabet.length())) {
            if (stdAlphabet.length() > shuffledAlphabet.length()) {
                stdAlphabet = stdAlphabet.substring(0, shuffledAlphabet.length());
            } else {
                shuffledAlphabet = shuffledAlphabet.substring(0, stdAlphabet.length());
            }
        }

        for (int i = 0; i < message.length(); i++) {
            char curCh = message.charAt(i);

            if (stdAlphabet.contains(curCh + "")) {
                char nextCh = shuffledAlphabet.charAt(stdAlphabet.indexOf(curCh));
                clearText += nextCh;
            } else
                clearText += curCh;
        }

        return clearText;
    }

}
