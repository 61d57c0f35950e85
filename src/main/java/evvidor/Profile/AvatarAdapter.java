package evvidor.Profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import info.evvidor.R;

/**
 * The avatar grid: item i shows drawable avatar_i and carries its id as the view's tag.
 */
public final class AvatarAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final int count;

    public AvatarAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        int n = 0;
        while (drawableAt(n) != 0) {
            n++;
        }
        this.count = n;
    }

    private int drawableAt(int position) {
        return context.getResources().getIdentifier("avatar_" + position, "drawable", context.getPackageName());
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Integer getItem(int position) {
        return drawableAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) (convertView != null ? convertView : inflater.inflate(R.layout.item_avatar, parent, false));
        int resId = drawableAt(position);
        imageView.setImageResource(resId);
        imageView.setTag(resId);
        return imageView;
    }
}
