/*
 * Presents a list of HomeItem entries as rows showing an icon and a title, with the first row
 * styled differently from the rest. The constructor keeps the caller's list itself, not a copy,
 * and the item id is just the row position.
 */
package evvidor.Home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import info.evvidor.R;

import java.util.ArrayList;

public final class HomeAdapter extends BaseAdapter {
  private ArrayList<HomeItem> items;
  private LayoutInflater inflater;

  HomeAdapter(Context context, ArrayList<HomeItem> homeItems) {
    this.items = homeItems;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public final int getCount() {
    return items.size();
  }

  @Override
  public final HomeItem getItem(int i) {
    return items.get(i);
  }

  @Override
  public final long getItemId(int i) {
    return i;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused as is. A new one is inflated with no parent, so the root of
    // item_home gets no layout params from the list.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_home, null);
    }
    AppCompatImageView iv = convertView.findViewById(R.id.icon);
    TextView tv = convertView.findViewById(R.id.title);
    LinearLayout linearLayout = convertView.findViewById(R.id.home_layout);
    iv.setImageResource(items.get(position).getIconRes());
    iv.setImageResource(items.get(position).getIconRes());
    // Only position 0 gets a white background and black text. Later rows get the glass background
    // and white text and icon tint.
    if (position <= 0) {
      iv.clearColorFilter();
      linearLayout.setBackgroundColor(Color.WHITE);
      tv.setTextColor(Color.BLACK);
    } else {
      // Each branch sets the filter, background and text colour, so a recycled row that last
      // showed position 0 does not keep its white style.
      iv.setColorFilter(Color.WHITE);
      linearLayout.setBackground(ContextCompat.getDrawable(
          convertView.getContext(),
              R.drawable.glass_bg));
      tv.setTextColor(Color.WHITE);
    }
    tv.setText(items.get(position).getTitle());
    return convertView;
  }
}
