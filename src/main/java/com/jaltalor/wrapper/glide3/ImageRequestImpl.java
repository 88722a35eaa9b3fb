/*
 * Collects the options for one image load through fluent setters, each of which stores a field and
 * returns this, and turns them into a Glide request when into() is called. buildRequest reads the
 * fields in one pass: placeholder and error drawables, disk cache strategy, an optional listener
 * adapter, the mapped transformations and an optional cross-fade. parseCacheStrategy and
 * parseTransform translate the app's ImageLoader types into Glide's. Each into() builds a fresh
 * request from the current fields.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jaltalor.imagecore.ImageLoader;

/**
 * 图片加载请求实现
 */
public class ImageRequestImpl implements ImageLoader.ImageRequest {
    /**
     * Passed to Glide.with, which ties the load to this context's lifecycle.
     */
    public final Context context;
    //配置项
    public String url;
    /**
     * Zero means no cross-fade transition is added.
     */
    public int crossFadeDuration;
    public int placeholderResourceId;
    public int errorResourceId;
    /**
     * Null leaves Glide's default disk caching in place.
     */
    public ImageLoader.DiskCacheStrategy cacheStrategy;
    public ImageLoader.RequestListener requestListener;
    public ImageLoader.BitmapTransform[] transforms;

    public ImageRequestImpl(Context context) {
        this.context = context;
    }

    /**
     * RESULT maps to RESOURCE, which caches the transformed output, and SOURCE maps to DATA, which
     * caches the raw download. The default label sits on RESULT, so any constant not listed also
     * gets RESOURCE; a null argument throws NullPointerException at the switch.
     */
    public static DiskCacheStrategy parseCacheStrategy(ImageLoader.DiskCacheStrategy strategy) {
        switch (strategy) {
            default:
            case RESULT:
                return DiskCacheStrategy.RESOURCE;
            case SOURCE:
                return DiskCacheStrategy.DATA;
            case NONE:
                return DiskCacheStrategy.NONE;
            case ALL:
                return DiskCacheStrategy.ALL;
        }
    }

    public static Transformation<Bitmap> parseTransform(Context context, ImageLoader.BitmapTransform[] bitmapTransforms) {
        // Sized for every input; input types not matched below are skipped and leave trailing null
        // slots, and i counts the filled ones.
        Transformation[] transformations = new Transformation[bitmapTransforms.length];
        int i = 0;
        for (ImageLoader.BitmapTransform bitmapTransform : bitmapTransforms) {
            if (bitmapTransform instanceof com.jaltalor.imagecore.transformations.BlurTransformation) {
                com.jaltalor.imagecore.transformations.BlurTransformation.Value blurTransformationValue = ((com.jaltalor.imagecore.transformations.BlurTransformation) bitmapTransform).getValue();
                // Each branch reads the value object of the app's transform and builds the
                // matching Glide transformation from this package.
                transformations[i++] = new com.jaltalor.wrapper.glide3.BlurTransformation(context, blurTransformationValue.getRadius(), blurTransformationValue.getSamplingWidth(), blurTransformationValue.getSamplingHeight());
            } else if (bitmapTransform instanceof com.jaltalor.imagecore.transformations.ColorFilterTransformation) {
                com.jaltalor.imagecore.transformations.ColorFilterTransformation.Value colorFilterValue = ((com.jaltalor.imagecore.transformations.ColorFilterTransformation) bitmapTransform).getValue();
                transformations[i++] = new com.jaltalor.wrapper.glide3.ColorFilterTransformation(context, colorFilterValue.getColor());
            } else if (bitmapTransform instanceof com.jaltalor.imagecore.transformations.RoundedCornersTransformation) {
                com.jaltalor.imagecore.transformations.RoundedCornersTransformation.Value roundedCornersValue = ((com.jaltalor.imagecore.transformations.RoundedCornersTransformation) bitmapTransform).getValue();
                transformations[i++] = new com.jaltalor.wrapper.glide3.RoundedCornersTransformation(context, roundedCornersValue.getRadius(), roundedCornersValue.getMargin(), roundedCornersValue.getCornerType());
            } else if (bitmapTransform instanceof com.jaltalor.imagecore.transformations.LabelMergeTransformation) {
                com.jaltalor.imagecore.transformations.LabelMergeTransformation.Value value = ((com.jaltalor.imagecore.transformations.LabelMergeTransformation) bitmapTransform).getValue();
                transformations[i++] = new com.jaltalor.wrapper.glide3.LabelMergeTransformation(context, value.getLabelResId());
            } else if (bitmapTransform instanceof com.jaltalor.imagecore.transformations.CropCircleTransformation) {
                transformations[i++] = new com.jaltalor.wrapper.glide3.CropCircleTransformation(context);
            } else if (bitmapTransform instanceof com.jaltalor.imagecore.transformations.ScaleTransformation) {
                com.jaltalor.imagecore.transformations.ScaleTransformation.Value value = ((com.jaltalor.imagecore.transformations.ScaleTransformation) bitmapTransform).getValue();
                transformations[i++] = new com.jaltalor.wrapper.glide3.ScaleTransformation(context, value.getWidth(), value.getHeight());
            }
        }
        // Throws when no input type was recognised, which includes an empty array.
        if (i == 0) throw new RuntimeException("transformations is Empty!");
        // Trims the null slots so the MultiTransformation gets only real entries; three inputs
        // with one unknown type give a two-element array.
        if (i < bitmapTransforms.length) {
            Transformation[] newTransformation = new Transformation[i];
            System.arraycopy(transformations, 0, newTransformation, 0, i);
            // A single transformation is returned on its own rather than wrapped.
            if (newTransformation.length == 1) return newTransformation[0];
            // MultiTransformation applies its entries in array order, so the caller's order
            // decides, for example, whether blur runs before or after rounding.
            return new MultiTransformation<>(newTransformation);
        } else {
            if (transformations.length == 1) return transformations[0];
            return new MultiTransformation<>(transformations);
        }
    }

    @Override
    public ImageLoader.ImageRequest bitmapTransform(ImageLoader.BitmapTransform... transformations) {
        // Only stores the array; parsing happens when the request is built.
        this.transforms = transformations;
        return this;
    }

    public RequestBuilder<Drawable> buildRequest() {
        // Each call starts a new builder from the current url and settings.
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        request.placeholder(placeholderResourceId);
        request.error(errorResourceId);
        if (cacheStrategy != null) {
            request.diskCacheStrategy(parseCacheStrategy(cacheStrategy));
            // NONE also skips the memory cache, so the image is loaded again each time instead of
            // being served from memory.
            if (cacheStrategy == ImageLoader.DiskCacheStrategy.NONE) {
                request.skipMemoryCache(true);
            }
        }
        if (requestListener != null) {
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // The adapter forwards Glide's callbacks with the model as a string and passes
                    // the app listener's answer back; true keeps Glide from setting the result or
                    // error drawable on the target itself.
                    return requestListener.onException(e, String.valueOf(model), isFirstResource);
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Only MEMORY_CACHE counts as coming from memory; disk cache hits report
                    // false.
                    return requestListener.onResourceReady(resource, String.valueOf(model), dataSource == DataSource.MEMORY_CACHE, isFirstResource);
                }
            });
        }
        if (transforms != null && transforms.length > 0) {
            // Only called with a non-empty array, so the empty check in parseTransform fires only
            // when no entry is a known type.
            request.transform(parseTransform(context, transforms));
        }
        if (crossFadeDuration != 0) {
            request.transition(DrawableTransitionOptions.withCrossFade(crossFadeDuration));
        }
        return request;
    }

    @Override
    public ImageLoader.ImageRequest crossFade() {
        this.crossFadeDuration = 50;//默认渐变50ms
        return this;
    }

    @Override
    public ImageLoader.ImageRequest crossFade(int duration) {
        this.crossFadeDuration = duration;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest diskCacheStrategy(ImageLoader.DiskCacheStrategy strategy) {
        this.cacheStrategy = strategy;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest error(int resourceId) {
        this.errorResourceId = resourceId;
        return this;
    }

    @Override
    public void into(ImageView imageView) {
        buildRequest().into(imageView);
    }

    @Override
    public void into(final ImageLoader.Target target) {
        // SIZE_ORIGINAL makes Glide load the image at its full size, since this target has no view
        // to measure.
        buildRequest().into(new CustomTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                target.onResourceReady(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public ImageLoader.ImageRequest listener(ImageLoader.RequestListener listener) {
        this.requestListener = listener;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest load(String url) {
        this.url = url;
        return this;
    }

    @Override
    public ImageLoader.ImageRequest placeholder(int resourceId) {
        this.placeholderResourceId = resourceId;
        return this;
    }
}
