package callback;

/** A ResultCallback for paged lists, told besides when the list has no more items. */
public abstract class ListResultCallback<T> implements ResultCallback<T> {

    public abstract void onNoMoreResult();
}
