package com.quavivik.hjwordbookuikit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A message dialog with a positive and a negative button, made by {@link DialogManager#createBuilder}. */
public class DialogBuilder
{

    private final Context mContext;
    private AlertDialog.Builder mBuilder;

    DialogBuilder(Context context)
    {
        mContext = context;
    }

    public DialogBuilder create()
    {
        mBuilder = new AlertDialog.Builder(mContext);
        return this;
    }

    public DialogBuilder setMessage(String message)
    {
        mBuilder.setMessage(message);
        return this;
    }

    public DialogBuilder setPositiveButton(String text, View.OnClickListener listener)
    {
        mBuilder.setPositiveButton(text, forward(listener));
        return this;
    }

    public DialogBuilder setNegativeButton(String text, View.OnClickListener listener)
    {
        mBuilder.setNegativeButton(text, forward(listener));
        return this;
    }

    public void show()
    {
        mBuilder.show();
    }

    private static DialogInterface.OnClickListener forward(final View.OnClickListener listener)
    {
        return new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                listener.onClick(((AlertDialog)dialog).getButton(which));
            }
        };
    }
}
