package sql;

/**
 * The operator and placeholders of one condition, as ConditionBuilder appends them after the
 * column: equal() gives " = ?", in(3) gives " IN (?,?,?)".
 */
public class SqlOperator {
    private final String text;

    protected SqlOperator(String text) {
        this.text = text;
    }

    public static SqlOperator equal() {
        return new SqlOperator(" = ?");
    }

    public static SqlOperator in(int count) {
        return new Placeholders(count);
    }

    @Override
    public String toString() {
        return text;
    }

    /** " IN (...)" with one placeholder per value. */
    public static class Placeholders extends SqlOperator {
        public Placeholders(int count) {
            super(" IN (" + marks(count) + ")");
        }

        private static String marks(int count) {
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < count; i++) {
                marks.append(i == 0 ? "?" : ",?");
            }
            return marks.toString();
        }
    }
}
