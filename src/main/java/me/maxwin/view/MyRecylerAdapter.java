/*
 * Shows a list of local file paths as images in a RecyclerView. The constructor keeps the given
 * list without copying and builds one shared set of display options. onCreateViewHolder inflates
 * the item layout and caches its image view, and onBindViewHolder has the Universal Image Loader
 * singleton load the path at that position into it.
 */
package me.maxwin.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvatec.tsxz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyRecylerAdapter extends RecyclerView.Adapter<MyRecylerAdapter.MyViewHolder>
{

	private List<String> mdata;
	private int layoutId;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public MyRecylerAdapter(Context context, List<String> data, int layoutresId)
	{
		this.mdata = data;
		this.layoutId = layoutresId;
		inflater = LayoutInflater.from(context);
		initOption();
	}

	/**
	 * The add_picture drawable appears while loading, for an empty URI and on failure. Memory and
	 * disk caching with power-of-two downsampling keep repeated binds cheap.
	 */
	private void initOption(){
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.add_picture)
				.showImageForEmptyUri(R.drawable.add_picture)
				.showImageOnFail(R.drawable.add_picture)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
	}
	
	@Override
	public int getItemCount()
	{
		return mdata.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder viewHolder, int position)
	{
		String s = mdata.get(position);
		ImageLoader.getInstance().displayImage("file://"+ s,viewHolder.imageView,options);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1)
	{
		// Passing false lets RecyclerView attach the view itself while still applying the parent's
		// layout params.
		View view = inflater.inflate(layoutId, viewGroup, false);
		MyViewHolder viewHolder = new MyViewHolder(view);
		// The layout must contain an ImageView with id img for binding to work.
		viewHolder.imageView = (ImageView) view.findViewById(R.id.img);
		return viewHolder;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder
	{
		ImageView imageView;

		public MyViewHolder(View view)
		{
			super(view);
		}
	}
}
