/*
 * Base for template elements that hold children: addChild appends a non-null child and then calls
 * the subclass hook. render prepares the container and then hands the children to layoutChildren.
 * getSize sums the children's sizes.
 */
package com.quavivik.dsp.templates;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplateContainer extends TemplateElement {


    public List<TemplateElement> children = new ArrayList<TemplateElement>();
    /**
     * Set by the parser from the layout's item list and again from the bound data, independent of
     * children.size().
     */
    public int itemCount = 0;

    public abstract void onChildAdded(TemplateElement element);

    @Override
    public int getSize() {
        int size=0;
        for(TemplateElement child:children){
            size += child.getSize();
        }
        return size;
    }

    @Override
    public void render() {
        super.render();
        layoutChildren(children);
    }

    public List<TemplateElement> getChildren() {
        return children;
    }

    protected abstract void layoutChildren(List<TemplateElement> elements);

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int count){
        itemCount=count;
    }

    public void addChild(TemplateElement element) {
        if(element!=null){
            children.add(element);
            this.onChildAdded(element);
        }

    }
}
