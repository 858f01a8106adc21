/*
 * Represents an answer made of image items, tagged with a fixed type code and counted as answered
 * once it holds at least one image.
 */
package com.vallenix.android.s.data.question;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gaozhong.data.question.Answer;

import java.util.List;

/**
 * An answer given as uploaded photos.
 */
public class ImageAnswer extends Answer {
    private List<ImageItem> images;

    public ImageAnswer() {
        // Every instance built through this constructor carries type 205, so callers need not set
        // it.
        setType(205);
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    @Override
    public boolean isAnswered() {
        // A null list and an empty list both count as unanswered.
        return images != null && !images.isEmpty();
    }

    /**
     * One uploaded image: its id with its width, height and size, all fixed by the constructor.
     */
    public static class ImageItem extends BaseData {
        private String imageId;
        private int width;
        private int height;
        private long size;

        public ImageItem(String imageId, int width, int height, long size) {
            this.imageId = imageId;
            this.width = width;
            this.height = height;
            this.size = size;
        }

        public String getImageId() {
            return imageId;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
