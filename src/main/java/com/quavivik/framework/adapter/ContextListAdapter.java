package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的含有上下文的<code>Adapter</code>实现,包装了view的展示和转载。
 * <p/>
 * <p/>
 * 挑你所需选择<code>items</code>的方法：<br/>
 * <p/>
 * <p/>
 * <ul>
 * <li>1.基于一个最初元素数组；<code>constructors</code></li>
 * <li>2.基于一个默认元素为<code>null</code>的的数组，体用了{@link #setItems(List)}</li>
 * <li>3.可选，在{@link #getCount()} 返回指定的一组元素。</li>
 * </ul>
 * <p/>
 * <p/>
 * 继承该类时需要实现{@link #bindView(View, Object, int, ViewGroup)} 方法。<br/>
 * 你可能需要重写{@link #newItemView(LayoutInflater, int, ViewGroup)}用来自定义inflate视图。<br/>
 * 如果{@link #createView(LayoutInflater, ViewGroup)}（已被废弃）和{@link #newItemView(LayoutInflater, int, ViewGroup)}都被重写，
 * 则只有{@link #newItemView(LayoutInflater, int, ViewGroup)}返回非<code>null</code>时才生效。
 *
 * @param <T> 你自己定义的相同类型列表项
 */
public abstract class ContextListAdapter<T> extends BaseAdapter
{
    
    private final Context context;
    /**
     * May be null until setItems. getCount treats null as zero rows.
     */
    private List<T> items;
    
    /**
     * 创建一个默认的列表<code>adapter</code>
     *
     * @param context Adapter内容的上下文.
     */
    public ContextListAdapter(final Context context)
    {
        this.context = context;
    }
    
    /**
     * 创建一个列表的<code>adapter</code>
     *
     * @param context Adapter内容的上下文.
     * @param items   adapter所含有项的内容列表.
     */
    public ContextListAdapter(Context context, final List<T> items)
    {
        this.context = context;
        // The list is kept by reference, not copied. Later changes by the caller show after
        // notifyDataSetChanged.
        this.items = items;
    }
    
    /**
     * 获取当前解析的context上下文
     *
     * @return {@link Context}
     */
    public Context getContext()
    {
        return this.context;
    }
    
    /**
     * 把内容列表视图中的items放入到该adapter中。
     *
     * @return 列表视图的items，可能为<code>null</code>。
     */
    public List<T> getItems()
    {
        return items;
    }
    
    /**
     * 获取内容视图中，绑定item信息时被回调。<br>
     * 尽可能快速执行，动画都不要非主线程执行，否则会阻碍滑动。<br>
     * 此方法应该只做数据绑定高效，如果你需要些其他高级的操作，你应该覆写此方法{@link #getView(int, View, ViewGroup)}。
     *
     * @param item     item项
     * @param position 当前项的位置
     * @param view     当前项的视图
     * @param parent   视图的parent视图
     */
    protected abstract void bindView(View view, T item, int position,
                                     ViewGroup parent);
    
    /**
     * 创建一个视图回调的item
     * 返回<code>null</code>时使用{@link #createView(LayoutInflater, ViewGroup)}创建视图。
     *
     * @param inflater LayoutInflater
     * @param position 当前item的位置
     * @param parent   parent ViewGroup
     * @return item视图
     */
    protected View newItemView(final LayoutInflater inflater,
                               final int position, final ViewGroup parent)
    {
        return null;
    }
    
    /**
     * 已被弃用的函数，使用{@link #newItemView(LayoutInflater, int, ViewGroup)}替代,详情查看{@link #getView(int, View, ViewGroup)}
     * 创建一个新的视图用来代替正在reused的view
     *
     * @param inflater LayoutInflater
     * @param parent   parent ViewGroup
     * @return view用来展示item
     */
    @Deprecated
    protected View createView(final LayoutInflater inflater,
                              final ViewGroup parent)
    {
        return null;
    }
    
    /**
     * 设置adapter的item数据列表<br/>
     * <br/>
     * 设置完成后会调用{@link #notifyDataSetChanged()}.
     *
     * @param items the item列表
     */
    public void setItems(final List<T> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }
    
    public int getCount()
    {
        return null != items ? items.size() : 0;
    }
    
    @Override
    public T getItem(final int position)
    {
        // position must be within the list, or items.get throws.
        return null != items ? items.get(position) : null;
    }
    
    @Override
    public long getItemId(final int position)
    {
        // The id is the position, so ids do not follow items when the list is reordered.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Only a fresh view goes through newItemView and then createView. A recycled convertView
        // is reused as is.
        if (null == convertView)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = newItemView(inflater, position, parent);
            if (null == convertView)
            {
                convertView = createView(inflater, parent);
            }
        }
        
        // Runs for new and recycled views alike, so bindView must set every piece of view state.
        bindView(convertView, getItem(position), position, parent);
        
        return convertView;
    }
}
