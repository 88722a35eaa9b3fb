/*
 * Wraps a LayoutInflater so that, when tracing is on, each inflated layout's view is tagged under
 * trace_record_layout_file_id with the layout resource's entry name. The static factories and
 * inflate helpers check isAutoTrace first and return a plain inflater, or inflate plainly, when it
 * is off. Parsing is delegated to the wrapped mInflater, and cloneInContext rewraps clones so
 * tagging survives context changes. If loading or tagging throws, inflation falls back to the
 * superclass without a tag.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import org.xmlpull.v1.XmlPullParser;

public class MyLayoutInflater extends LayoutInflater {

    public LayoutInflater mInflater;

    /**
     * The superclass constructor copies the original's factories, and mInflater keeps the original
     * for the actual parsing.
     */
    public MyLayoutInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
        mInflater = original;
    }

    public static LayoutInflater from(Context context) {
        if (!isAutoTrace()) {
            return LayoutInflater.from(context);
        }

        LayoutInflater original = LayoutInflater.from(context);

        return new MyLayoutInflater(original, context);
    }

    /**
     * view must be non-null, since its context is read before the trace check.
     */
    public static LayoutInflater from(View view) {
        Context context = view.getContext();
        if (!isAutoTrace()) {
            return LayoutInflater.from(context);
        }


        LayoutInflater original = LayoutInflater.from(context);
        return new MyLayoutInflater(original, context);
    }

    /**
     * Returns an empty string when the id cannot be resolved, so the tag is then empty rather than
     * missing.
     */
    private String getResourceEntryName(Context context, int resId) {
        String layoutFileId = "";
        try {
            layoutFileId = context.getResources().getResourceEntryName(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutFileId;
    }

    public static View inflate(Context context, @LayoutRes int resource, ViewGroup root) {
        if (!isAutoTrace()) {
            return View.inflate(context, resource, root);
        }

        return from(context).inflate(resource, root);
    }

    public static View inflate(Context context, @LayoutRes int resource, ViewGroup root, boolean attachToRoot) {
        if (!isAutoTrace()) {
            // View.inflate attaches to any non-null root, so root is passed only when attachToRoot
            // is true.
            return View.inflate(context, resource, attachToRoot ? root : null);
        }

        return from(context).inflate(resource, root, attachToRoot);
    }

    public static boolean isAutoTrace() {
        XMTraceApi xmTraceAPi = XMTraceApi.getInstance();
        if (xmTraceAPi == null) return false;
        // A missing XMTraceApi instance counts as off; debug mode turns tagging on even without
        // auto trace.
        return xmTraceAPi.isDebug() || xmTraceAPi.isAutoTrace();
    }

    public static LayoutInflater wrapInflater(LayoutInflater original) {
        if (!isAutoTrace()) {
            return LayoutInflater.from(original.getContext());
        }
        return new MyLayoutInflater(original, original.getContext());
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Cloning the wrapped inflater and wrapping the clone again keeps tagging for inflaters
        // derived from this one, as long as tracing is still on.
        return wrapInflater(mInflater.cloneInContext(newContext));
    }

    @Override
    public View inflate(int resource, ViewGroup root) {
        XmlResourceParser parser = null;
        try {
            parser = getContext().getResources().getLayout(resource);
            View view = inflate(parser, root);
            // With a root, the two-argument form attaches the new view and returns the root
            // itself, so the tag goes on the root's last child, the view just added: with 2
            // existing children that is index 2.
            boolean attachToRoot = root != null;
            if (attachToRoot) {
                View childView = root.getChildAt(root.getChildCount() - 1);
                childView.setTag(R.id.trace_record_layout_file_id, getResourceEntryName(getContext(), resource));
            } else {
                view.setTag(R.id.trace_record_layout_file_id, getResourceEntryName(getContext(), resource));
            }
            return view;
        } catch (Exception e) {
            // super.inflate loads the layout again with its own parser, so the fallback result
            // carries no layout tag.
            return super.inflate(resource, root);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        XmlResourceParser parser = null;
        try {
            parser = getContext().getResources().getLayout(resource);
            View view = inflate(parser, root, attachToRoot);
            if (attachToRoot && root != null) {
                View childView = root.getChildAt(root.getChildCount() - 1);
                childView.setTag(R.id.trace_record_layout_file_id, getResourceEntryName(getContext(), resource));
            } else {
                view.setTag(R.id.trace_record_layout_file_id, getResourceEntryName(getContext(), resource));
            }
            return view;
        } catch (Exception e) {
            return super.inflate(resource, root, attachToRoot);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root) {
        return mInflater.inflate(parser, root);
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        return mInflater.inflate(parser, root, attachToRoot);
    }
}
