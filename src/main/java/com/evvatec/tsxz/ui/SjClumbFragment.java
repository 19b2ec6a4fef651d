/*
 * Shows the image files in the device's external media store as a grid and passes the tapped path
 * on. A background thread queries MediaStore, adds each DATA path to urls and posts message 1. The
 * handler then refreshes the PhotoAdapter that shares the list and calls showView on the
 * MyEmptylayout. A tap stores its position and hands the path to the host activity, which is cast
 * to OnitemclickListener. onActivityResult later uses that stored position to return the path to
 * the caller or to open PublishLive with it. The inflated root view is cached and detached in
 * onDestroyView so it can be reused.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.PhotoAdapter;
import com.evvatec.tsxz.tools.OnitemclickListener;
import com.evvatec.tsxz.util.MyEmptylayout;

import java.util.ArrayList;
import java.util.List;

public class SjClumbFragment extends Fragment
{

    private MyEmptylayout emptylayout;
    private GridView gridView;
    private PhotoAdapter adapter;
    /**
     * The same list backs the PhotoAdapter, so once paths are added, notifyDataSetChanged is
     * enough to show them in the grid.
     */
    private List<String> urls = new ArrayList<>();
    private View rootView;

    /**
     * initView assigns the host activity to this field and replaces any listener set here before
     * the view is built.
     */
    public void setOnitemclickListener(OnitemclickListener onitemclickListener)
    {
        this.onitemclickListener = onitemclickListener;
    }

    private OnitemclickListener onitemclickListener;
    /**
     * The last tapped grid position. onActivityResult reads it to pick the path from urls.
     */
    private int position;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The cached root is returned on later calls, so initView and the media query run only
        // once per fragment instance.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.localphotoclumb, null);
            initView(rootView);
        }


        return rootView;
    }

    private void initView(View rootView)
    {

        // The cast throws ClassCastException if the host activity does not implement
        // OnitemclickListener.
        onitemclickListener= (OnitemclickListener) getActivity();

        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is stored before the callback so that onActivityResult, which runs
                // after the host acts on the tap, finds it set.
                SjClumbFragment.this.position = position;
                if(onitemclickListener!=null)
                    onitemclickListener.onitemclick(urls.get(position));

            }
        });
        adapter = new PhotoAdapter(urls, R.layout.grid_imgitem, getActivity());
        gridView.setAdapter(adapter);
        // Puts the empty, loading and error layouts around the grid for the empty state.
        emptylayout = new MyEmptylayout(getActivity(), gridView, R.layout.view_empty, R.layout.view_loading, R.layout.view_error)
        {
            @Override
            public void oninitErrorView(View error)
            {


            }

        };

        // Loading starts last because the handler that ends it uses adapter and emptylayout.
        getLocalImgs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {


        // The index comes from the host activity's own intent and defaults to 0; it is passed on
        // unchanged with the chosen path.
        int index = getActivity().getIntent().getIntExtra("index", 0);

        // When started with ispulishlive, the path and index go back to the caller with result
        // RESULT_OK. Otherwise PublishLive is opened with them.
        if (getActivity().getIntent().getBooleanExtra("ispulishlive",false))
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtra("imguri", urls.get(position)).putExtra("index", index));
        else
        {
            Intent intent = new Intent(getActivity(), PublishLive.class);
            intent.putExtra("imguri", urls.get(position));
            intent.putExtra("index", index);
            startActivity(intent);
        }

    }

    private void getLocalImgs()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String[] projection = new String[]{};
                String selection = "";
                String[] selectionArgs = new String[]{};
                String sortOrder = "";

                Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, selectionArgs, sortOrder);
                if (cursor != null)
                {
                    // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                    // loop adds nothing.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast())
                    {


                        // The DATA column holds each image's file path, which is what urls stores
                        // and the adapter shows.
                        String uri = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        urls.add(uri);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
                // The message is sent even when the query returns null, so the empty layout still
                // gets its showView call.
                Message message = handler.obtainMessage();
                message.what = 1;
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * new Handler() binds to the looper of the thread that builds the fragment, so handleMessage
     * runs there and not on the loader thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                adapter.notifyDataSetChanged();
                emptylayout.showView();
            }

        }
    };

    @Override
    public void onDestroyView()
    {
        // The cached root is removed from its old container; adding a view that still has a parent
        // throws IllegalStateException on the next onCreateView.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        super.onDestroyView();
    }
}
