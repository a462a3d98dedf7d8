/*
 * Dialog that shows one image at a time from a list of URLs, moved by D-pad left and right. The
 * constructor takes the list and the start index from an IndexedArray. onCreate builds all views
 * in code, and onKeyDown calls showPrevious or showNext and then loads the new image. Those two
 * methods keep the index within the list and hide the arrow for a direction that has no more
 * images.
 */
package com.tv.tvbestapps.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsaria.www.image.ImageLoader;
import com.tv.tvbestapps.R;
import com.tv.tvbestapps.appmanage.LayoutUtil;
import com.tv.tvbestapps.bean.IndexedArray;

public class ImageGalleryDialog extends Dialog {
    private String[] imageUrls;
    private int currentIndex;
    private ImageView imageView;
    private ImageView leftArrow;
    private ImageView rightArrow;

    public ImageGalleryDialog(Context context, IndexedArray indexedArray) {
        super(context, R.style.dialog);
        imageUrls = indexedArray.getItems();
        // When the list is not empty, this index must be within it, because onCreate loads
        // imageUrls[currentIndex] at once.
        currentIndex = indexedArray.getIndex();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout baseView = new RelativeLayout(getContext());
        setContentView(baseView);

        RelativeLayout imageContainer = new RelativeLayout(getContext());
        baseView.addView(imageContainer);
        imageContainer.setBackgroundColor(Color.parseColor("#264864"));
        LayoutUtil.setLayoutParams(imageContainer, 1422, 800, 249, 140, 0, 0);

        imageView = new ImageView(getContext());
        imageContainer.addView(imageView);
        // A placeholder image is set first, so the area is filled until ImageLoader delivers the
        // picture.
        imageView.setImageResource(R.drawable.nec_home_list_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutUtil.setSize(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (imageUrls.length > 0) {
            ImageLoader.getInstance().display(imageUrls[currentIndex], imageView);
        }

        leftArrow = new ImageView(getContext());
        baseView.addView(leftArrow);
        leftArrow.setImageResource(R.drawable.nec_home_list_image);
        LayoutUtil.setLayoutParams(leftArrow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                109, 506, 0, 0);
        leftArrow.setImageResource(R.drawable.jin_details_arrow_1);

        rightArrow = new ImageView(getContext());
        baseView.addView(rightArrow);
        rightArrow.setImageResource(R.drawable.nec_home_list_image);
        LayoutUtil.setLayoutParams(rightArrow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1780, 506, 0, 0);
        rightArrow.setImageResource(R.drawable.jin_details_arrow_2);

        // Neither arrow makes sense with zero or one image. At the last or first index, the arrow
        // pointing past the end is hidden. Any index in between keeps both arrows visible.
        if (imageUrls.length <= 1) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            if (currentIndex == imageUrls.length - 1) {
                rightArrow.setVisibility(View.INVISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
            } else if (currentIndex == 0) {
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showPrevious() {
        // Stays at 0 at the start of the list instead of wrapping around.
        if (currentIndex > 0) {
            currentIndex--;
        }
        if (imageUrls.length == 1) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            if (currentIndex == 0) {
                leftArrow.setVisibility(View.INVISIBLE);
            }
            // After a step back there is always an image ahead, so the right arrow is shown again;
            // for example, with 3 images at index 1, left moves to index 0 and hides the left
            // arrow.
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    private void showNext() {
        // Stays at the last index instead of wrapping; for example, with 3 images at index 1,
        // right moves to index 2 and hides the right arrow.
        if (currentIndex < imageUrls.length - 1) {
            currentIndex++;
        }
        if (imageUrls.length == 1) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            if (currentIndex == imageUrls.length - 1) {
                rightArrow.setVisibility(View.INVISIBLE);
            }
            leftArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The image is reloaded after each step even when the index did not change, and the length
        // check keeps an empty list from being indexed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    showPrevious();
                    if (imageUrls.length > 0) {
                        ImageLoader.getInstance().display(imageUrls[currentIndex], imageView);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    showNext();
                    if (imageUrls.length > 0) {
                        ImageLoader.getInstance().display(imageUrls[currentIndex], imageView);
                    }
                    break;
            }
        }
        // The event always goes on to the default Dialog handling, so keys such as back still
        // work.
        return super.onKeyDown(keyCode, event);
    }
}
