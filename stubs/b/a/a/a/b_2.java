// Stand-in for a sectioned RecyclerView adapter library (package b.a.a.a), not served for the support
// library: the layouts of one section, built with new b_2.a_2(itemLayout).a(headerLayout).a().
package b.a.a.a;

public class b_2 {
    final int itemLayout;
    final int headerLayout;

    private b_2(a_2 builder) {
        this.itemLayout = builder.itemLayout;
        this.headerLayout = builder.headerLayout;
    }

    /** Builder: item layout given first, header layout optional (0 = no header row). */
    public static class a_2 {
        private final int itemLayout;
        private int headerLayout;

        public a_2(int itemLayout) {
            this.itemLayout = itemLayout;
        }

        /** Sets the header layout. */
        public a_2 a(int headerLayout) {
            this.headerLayout = headerLayout;
            return this;
        }

        /** Builds the parameters. */
        public b_2 a() {
            return new b_2(this);
        }
    }
}
