/*
 * Shows a list of Option values as square image tiles, with a selection overlay on the tile at one
 * selected index. getView reuses rows through a ViewHolder and draws each tile one of three ways:
 * a gradient Skins value is painted into a new bitmap, any other Skins value shows its image
 * resource stretched, and every other Option has its alternate image decoded and scaled to fit.
 * setSelectedPosition writes the index that getView and getSelectedItem read.
 */
package com.soltador.monsterbuilder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.soltador.common.utils.Logger;
import com.soltador.monsterbuilder.R;
import com.soltador.monsterbuilder.enums.Option;
import com.soltador.monsterbuilder.enums.Skins;
import com.soltador.monsterbuilder.media.BitmapScaler;

import java.util.ArrayList;

public class PropertyAdapter extends ArrayAdapter<Option> {

	LayoutInflater inflater;
	ArrayList<Option> items;
	private int selectedPosition = -1;
	Drawable selectionDrawable,emptyDrawable;
	/**
	 * Tile edge in pixels, read from a dimension resource; every bitmap drawn or scaled here is
	 * sized against it.
	 */
	int adapterSize;
	public PropertyAdapter(Context context, ArrayList<Option> items) {
		super(context, R.layout.property_item, items);
		this.items = items;
		inflater = LayoutInflater.from(context);
		selectionDrawable=context.getResources().getDrawable(R.drawable.prop_selection);
		emptyDrawable=new ColorDrawable(Color.TRANSPARENT);
		adapterSize=getContext().getResources().getDimensionPixelSize(R.dimen.adapter_size);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.property_item, parent, false);
			holder.selectionImage = (ImageView) convertView.findViewById(R.id.parts_selection);
			holder.selectionImage.setEnabled(false);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.parts_item);
			holder.itemImage.setEnabled(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE rather than GONE keeps the overlay's space, so tiles stay aligned; the overlay
		// follows a new index only when rows are bound again.
		holder.selectionImage.setVisibility( (selectedPosition== position )?ImageView.VISIBLE : ImageView.INVISIBLE);

		if(items.get(position) instanceof Skins ){
			Skins currentSkin = (Skins) items.get(position);
			if(currentSkin.isUsesGradient()){
				
			    // The gradient runs vertically from the top edge to adapterSize; null positions
			    // spread the colors evenly, and CLAMP extends the end colors past the bounds.
			    LinearGradient skinGradient = new LinearGradient(0, 0, 0, adapterSize,
			                               currentSkin.getGradientColors(),
			                               null, Shader.TileMode.CLAMP);
			    Paint paint = new Paint();
			    paint.setDither(true);
			    paint.setShader(skinGradient);
			    // Create an empty bitmap.
			    Bitmap bitmap=Bitmap.createBitmap(adapterSize,adapterSize, Bitmap.Config.ARGB_8888);
			    Canvas canvas = new Canvas(bitmap);
			       canvas.drawRect(0, 0, adapterSize, adapterSize, paint);
				 holder.itemImage.setImageBitmap(bitmap);

			}else{
				
				holder.itemImage.setImageResource(items.get(position).getImageRes());
				// Scale type is set only here, so the other branches keep whatever scale type the
				// reused view already has.
				holder.itemImage.setScaleType(ScaleType.FIT_XY);
			}
		}
		else{
			Bitmap bitmap=BitmapFactory.decodeResource(getContext().getResources(), items.get(position).getAltImageRes());
			float scaleFactorX= (float)adapterSize / bitmap.getWidth();
			float scaleFactorY= (float)adapterSize / bitmap.getHeight();
			// The smaller factor fits the whole image inside the square and keeps its aspect
			// ratio: a 200x100 image with adapterSize 80 gives 0.4 and 0.8, and 0.4 yields 80x40.
			float scaleFactor=scaleFactorX<scaleFactorY ? scaleFactorX : scaleFactorY ;
			holder.itemImage.setImageBitmap(BitmapScaler.scaleByFactor(bitmap, scaleFactor));
		}
		return convertView;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	static class ViewHolder {
		ImageView itemImage,selectionImage;
	}

	/**
	 * With no selection (-1) or an index past the list end, items.get throws; the exception is
	 * logged and null is returned.
	 */
	public Option getSelectedItem() {
		try {
			return items.get(selectedPosition);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return null;
	}

}
