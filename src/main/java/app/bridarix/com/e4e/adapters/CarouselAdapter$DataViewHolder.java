/*
 * A RecyclerView view holder type with no fields and a protected no-argument constructor.
 */
package app.bridarix.com.e4e.adapters;

import androidx.recyclerview.widget.RecyclerView;

 class CarouselAdapter$DataViewHolder extends RecyclerView.ViewHolder {

    protected CarouselAdapter$DataViewHolder() {
        super(null);
    }
}
