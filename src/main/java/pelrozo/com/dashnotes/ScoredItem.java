package pelrozo.com.dashnotes;

import java.util.Comparator;

public class ScoredItem {

    private int id;
    private double score;
    private String label;

    public ScoredItem(int id, double score, String label) {
        this.id = id;
        this.score = score;
        this.label = label;
    }

    public static Comparator<ScoredItem> descendingScoreComparator() {
        return new Comparator<ScoredItem>() {
            @Override
            public int compare(ScoredItem lhs, ScoredItem rhs) {
                // Higher scores sort first. The difference is scaled by 100 and truncated, so rhs
                // 0.505 against lhs 0.5 gives (int)0.5 = 0 and counts as equal.
                return (int)(100*(rhs.getScore() - lhs.getScore()));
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
