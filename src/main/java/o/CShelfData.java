package o;

import java.io.Serializable;
import java.util.List;

/**
 * The frames of one parsed shelf page.
 */
public class CShelfData {

    private final List<Serializable> list;

    public CShelfData(List<Serializable> list) {
        this.list = list;
    }

    public List<Serializable> getList() {
        return list;
    }
}
