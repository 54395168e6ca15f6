/*
 * Shows a shelf's books as one banner row that holds an auto-cycling slider. The isRefresh flag
 * ties setData to onBindViewHolder. It starts true, and setData sets it true again. The next bind
 * clears the slider, configures it in initSlider and adds one slide per book in fullData, then
 * sets the flag false, so later rebinds leave the slides and their cycling alone. Clicking a slide
 * reads its book back from the slide's bundle and passes it to onBookItemClick.
 */
package com.ixvatia.reader.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.solviro.reader.utils.LogUtil;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.BaseShelf;
import com.ixvatia.reader.bean.ShelfBook;
import com.ixvatia.reader.interfaces.OnShelfViewClickListener;
import com.ixvatia.reader.ui.views.RecommendSliderView;

import java.util.List;

public class ViewAdapter1 extends DelegateAdapter.Adapter {

    private Context context;
    private BaseShelf baseShelf;
    private OnShelfViewClickListener mOnShelfViewClickListener;
    /**
     * True means the next bind must rebuild the slides; starting true makes the first bind build
     * them.
     */
    private boolean isRefresh = true;

    public ViewAdapter1(Context context, BaseShelf baseShelf,
                        OnShelfViewClickListener mOnShelfViewClickListener) {
        this.context = context;
        this.baseShelf = baseShelf;
        this.mOnShelfViewClickListener = mOnShelfViewClickListener;
    }

    public void setData(BaseShelf baseShelf) {
        this.baseShelf = baseShelf;
        isRefresh = true;
        LogUtil.logd("setData", "isRefresh=" + isRefresh);
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // layout_1 holds the SliderLayout that ViewHolder1 finds as bannerContainer.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_1, parent, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SliderLayout sliderLayout = ((ViewHolder1) holder).sliderLayout;
        LogUtil.logd("onBindViewHolder", "isRefresh=" + isRefresh);
        if (isRefresh) {
            // Removing the old slides first keeps a rebuild from appending a second copy of the
            // list.
            sliderLayout.removeAllSliders();
            initSlider(sliderLayout);
            fullData(baseShelf.list, sliderLayout);
            // Cleared after the build, so scrolling the row back into view does not restart the
            // slider.
            isRefresh = false;
        }
    }

    public void initSlider(SliderLayout sliderLayout) {
        LogUtil.logd("initSlider", "isRefresh=" + isRefresh);
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(6000);
        // Auto-cycle runs only with two or more slides; with one slide or none it is stopped, so a
        // single banner stays put. baseShelf.list must be non-null here.
        if (baseShelf.list.size() > 1) {
            sliderLayout.startAutoCycle();
        } else {
            sliderLayout.stopAutoCycle();
        }
    }

    public void fullData(List<ShelfBook> list, SliderLayout sliderLayout) {
        // Adds one RecommendSliderView per ShelfBook, in list order; an empty list adds no slides.
        for (int i = 0; i < list.size(); i++) {
            final ShelfBook shelfBook = list.get(i);
            final RecommendSliderView recommendSliderView = new RecommendSliderView(context, shelfBook);
            recommendSliderView.description(shelfBook.getName()).setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // The book is read from the slide's bundle; if the entry is missing or
                            // no listener was given, the click does nothing.
                            ShelfBook shelfBook = (ShelfBook) slider.getBundle().getSerializable("book");
                            if (shelfBook != null && mOnShelfViewClickListener != null) {
                                mOnShelfViewClickListener.onBookItemClick(shelfBook);
                            }
                        }
                    });
            // The bundle is attached after the click listener is set but before addSlider, and it
            // is read only on click, so it is in place by then.
            recommendSliderView.bundle(new Bundle());
            recommendSliderView.getBundle().putSerializable("book", shelfBook);
            sliderLayout.addSlider(recommendSliderView);
        }
    }

    @Override
    public int getItemCount() {
        // One banner row holds all the books; fullData sets the number of slides.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Differs from the 0 and 2 returned by the other shelf adapters.
        return 1;
    }

    private class ViewHolder1 extends RecyclerView.ViewHolder {

        SliderLayout sliderLayout;

        public ViewHolder1(View itemView) {
            super(itemView);
            sliderLayout = itemView.findViewById(R.id.bannerContainer);
        }
    }

}
