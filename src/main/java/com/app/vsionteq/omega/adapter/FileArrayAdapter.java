/*
 * Fills file-browser rows from a list of Item objects using the layout resource given to the
 * constructor, with a name, data text, date and an icon. getView reuses the recycled row view when
 * one is passed in and inflates a new one otherwise, then copies the item's fields into whichever
 * text views the layout has.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.model.Item;

import java.util.List;

public class FileArrayAdapter extends ArrayAdapter<Item> {
	
	private Context mContext;
	private int id;
	private List<Item> items;
	
	public FileArrayAdapter(Context context, int textViewResourceId,List<Item> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		id = textViewResourceId;
		items = objects;

	}

	@Override
	public Item getItem(int i)
	{
		 // Reads from the list reference kept by the constructor, the same list object that was
		 // handed to ArrayAdapter.
		 return items.get(i);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;

		if (v == null)
		{
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row takes no layout parameters from the ListView.
            v = vi.inflate(id, null);
		}


		final Item o = items.get(position);
		if (o != null)
		{
			TextView t1 = (TextView) v.findViewById(R.id.TextView01);
			TextView t2 = (TextView) v.findViewById(R.id.TextView02);
			TextView t3 = (TextView) v.findViewById(R.id.TextViewDate);

			ImageView imgView = (ImageView) v.findViewById(R.id.fd_Icon1);

			// The item's image is the name of a drawable resource
			String uri = "drawable/" + o.getImage();  
			// The item's image name is looked up as a drawable in this package; getIdentifier
			// returns 0 when no such drawable exists, and getDrawable(0) then throws
			// Resources.NotFoundException.
			int imageResource = mContext.getResources().getIdentifier(uri, "drawable", mContext.getPackageName()); 
			Drawable image = mContext.getResources().getDrawable(imageResource);  
			imgView.setImageDrawable(image);
			
	                 
	        // Each text view is filled only when the layout has it, so a layout without one of
	        // these ids still binds.
	        if(t1!=null)
	        {
	        	t1.setText(o.getName());
	        }
	        if(t2!=null)
	        {	
	        	t2.setText(o.getData());
	        }
	        if(t3!=null)
	        {	
	        	t3.setText(o.getDate());
	        }

		    
		}
		return v;
	}
}
