package pelrozo.com.dashnotes;

import java.util.ArrayList;

/**
 * Similarity is scored on character pairs within words, so word order does not matter.
 */
public class StringSimilarity {

    /**
     * Calculates the similarity (a number within 0 and 1) between two strings.
     */
    public static double diceCoefficient(String s1, String s2) {
        // Uppercasing both strings makes the comparison case-insensitive.
        s1 = s1.toUpperCase();
        s2 = s2.toUpperCase();

        ArrayList<String> pairs1 = wordBigrams(s1);
        ArrayList<String> pairs2 = wordBigrams(s2);
        // If neither string has a word of two or more characters, this sum is 0 and the result is
        // 0, not 0/0.
        int pairs = pairs1.size() + pairs2.size();
        int intersection = 0;

        for (int i = 0; i < pairs1.size(); i++) {
            String  l1 = pairs1.get(i);
            for (int j = 0; j < pairs2.size(); j++) {
                String l2 = pairs2.get(j);
                if(l1.equals(l2)){
                    intersection ++;
                    // Removing the match lets each bigram count once. For example, "AAAA" against
                    // "AA" gives 1 match out of 3 + 1 bigrams, so 2 × 1 / 4 = 0.5.
                    pairs2.remove(j);
                    break;
                }
            }
        }
        // For example, "NIGHT" against "NACHT" shares only HT: 2 × 1 / (4 + 4) = 0.25.
        return pairs == 0 ? 0 : (2.0 * intersection) / pairs;
    }

    /**
     * Get all bigrams for a string
     */
    private static String[] bigrams(String str) {
        // The empty string gives -1 and no bigrams. A single character gives an array of length 0.
        if(str.length() - 1 < 0){
            return new String[0];
        }
        String[] bigrams = new String[str.length() - 1];
        for (int i = 0; i < bigrams.length; i++) {
            bigrams[i] = str.substring(i, i + 2);
        }
        return bigrams;
    }

    private static ArrayList wordBigrams(String str){
        ArrayList<String> bigrams = new ArrayList<String>();
        // Bigrams never span words. Runs of whitespace produce empty words, which add nothing.
        String [] words = str.split("\\s");
        for(int i=0;i<words.length;i++){
            String [] bg = bigrams(words[i]);
            for(int j=0;j<bg.length;j++){
                bigrams.add(bg[j]);
            }
        }
        return bigrams;
    }
}
