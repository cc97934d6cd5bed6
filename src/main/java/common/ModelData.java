package common;

import com.quavivik.cshelf.data.model.BaseModel;
import com.quavivik.cshelf.data.model.BaseMetadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of a shelf node: the child nodes it holds (a page's frames, a frame's elements).
 */
public class ModelData implements Serializable
{
    private List<BaseModel<BaseMetadata>> items = new ArrayList<>();

    public List<BaseModel<BaseMetadata>> getItems()
    {
        return items;
    }
}
