package pelrozo.com.dashnotes;

import java.util.Comparator;

/**
 * Pairs an id and a label with a score, all fixed at construction, and supplies a comparator that
 * ranks items by score from highest to lowest, for example 0.9, then 0.5, then 0.1.
 */
public class ScoredItem {

    private int id;
    private double score;
    private String label;

    public ScoredItem(int id, double score, String label) {
        this.id = id;
        this.score = score;
        this.label = label;
    }

    /**
     * Each call returns a new comparator. Double.compare ranks NaN above every number, so an item
     * with a NaN score sorts first.
     */
    public static Comparator<ScoredItem> descendingScoreComparator() {
        return new Comparator<ScoredItem>() {
            @Override
            public int compare(ScoredItem lhs, ScoredItem rhs) {
                // Higher scores sort first; only equal scores count as equal.
                return Double.compare(rhs.getScore(), lhs.getScore());
            }
        };
    }

    public int getId() {
        return id;
    }

    public double getScore() {
        return score;
    }

    public String getLabel() {
        return label;
    }

}
