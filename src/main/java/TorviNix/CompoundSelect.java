package TorviNix;

import java.util.List;

/** Selects joined by UNION: the first gives the source. */
class CompoundSelect extends SelectList {
    private final List<SelectList> selects;

    CompoundSelect(List<SelectList> selects) {
        // Takes its resolver context from the first select; an empty list throws.
        super(selects.get(0).getResolverContext(), null);
        this.selects = selects;
    }

    public List<SelectList> getSelects() {
        return selects;
    }
}
