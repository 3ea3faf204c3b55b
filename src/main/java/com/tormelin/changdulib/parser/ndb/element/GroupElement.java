/*
 * Reads a group layer record and maps its children into a target box for drawing and hit testing.
 * The record holds an attribs int, four position and size shorts, a child count, and that many
 * nested layers read through readLayer. getChildRects builds the child rects and caches them by
 * requested size. hitTestChild and hitTestRect read that cached list, so they return null until
 * getChildRects has run. The list's indexes match children. findSibling and isRenderable walk the
 * children and skip entries that are not drawn.
 */
package com.tormelin.changdulib.parser.ndb.element;

import android.graphics.Rect;

import com.tormelin.changdulib.io.StreamReader;
import com.tormelin.changdulib.parser.ndb.BitmapUtil;
import com.tormelin.changdulib.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupElement extends PositionedLayer{

    private int attribs;

    /**
     * Set from the stream by both readPayload and skipPayload. findSibling uses it as its loop
     * bound over children.
     */
    private int childCount;

    /**
     * 子组件的在Tile中的位置
     */
    private List<Rect> childRects;

    /**
     * 上次缓存的宽高
     */
    private int cachedWidth;
    /**
     * Together with cachedWidth, this is the size childRects was last built for.
     */
    private int cachedHeight;

    @Override
    public boolean readPayload(StreamReader reader, int version, boolean lazy) throws Exception {
        attribs = reader.readInt();
        posX = reader.readShort();
        posY = reader.readShort();
        height = reader.readShort();
        width = reader.readShort();

        childCount = reader.readShort();
        // With a count of zero or less, children keeps whatever it held before.
        if (childCount > 0) {
            List<Layer> temp = new ArrayList<Layer>(childCount);
            for (int i = 0; i < childCount; i++) {
                Layer lay = readLayer(reader, lazy);
                // Each child's id is its index inside this group.
                lay.setId(i);
                temp.add(lay);
                Logger.debug(("[read]add child " + lay.toString()));
            }
            children = temp;

            // readContent here only returns true; each child's content follows the lazy flag
            // handed to readLayer.
            if (!lazy) {
                readContent(reader);
            }
        }

        return true;
    }

    @Override
    public boolean readContent(StreamReader reader) throws IOException {
        return true;
    }

    @Override
    public void skipPayload(StreamReader reader) throws IOException {
        // Skips the attribs int (4 bytes) and posX, posY, height and width (8 bytes), in
        // readPayload's order, so the stream lands on the child count.
        reader.skip(4 + 8);

        childCount = reader.readShort();
        for (int i = 0; i < childCount; i++) {
            skipLayer(reader);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    public List<Rect> getChildRects(int expectWidth, int expectHeight) {
        // The first call always builds, because childRects starts null. Later calls rebuild only
        // when either requested dimension differs from the cached pair.
        if (childRects == null || expectWidth != cachedWidth || expectHeight != cachedHeight) {

            this.cachedWidth = expectWidth;
            this.cachedHeight = expectHeight;

            /**
             * 计算所有元素的实际范围
             */
            Rect actualSize = new Rect();
            for (Layer lay : children) {
                if (!(lay instanceof PositionedLayer)) {
                    continue;
                }
                PositionedLayer pos = (PositionedLayer) lay;

                // On an empty Rect, union replaces it with the given bounds, so the first
                // positioned child seeds actualSize. A child with zero width or height adds
                // nothing. Bounds use getWidth2/getHeight2.
                actualSize.union(pos.getPosX(), pos.getPosY(), pos.getPosX() + pos.getWidth2(), pos.getPosY() + pos.getHeight2());
            }

            // Stored so hitTestChild and hitTestRect can use it.
            childRects = buildRects(actualSize, expectWidth, expectHeight);
        }

        return childRects;
    }

    private List<Rect> buildRects(Rect actualSize, int expectWidth, int expectHeight) {

        if (children == null)
            return null;

        List<Rect> rects = null;

        /**
         * 按比例换算在Tile中map的范围
         */
        float widthRatio = 1.0f * actualSize.width() / expectWidth;
        // Ratios are source units per target pixel. Children spanning (10,20)-(100,50) give a
        // 90x30 actualSize. With a 180x60 target both ratios are 0.5, and a child at (10,20) sized
        // 50x30 maps to (0,0)-(100,60).
        float heightRatio = 1.0f * actualSize.height() / expectHeight;

        int count = children.size();

        rects = new ArrayList<Rect>(count);

        Rect rect = null;
        for (int i = 0; i < count; i++) {
            Layer lay = children.get(i);
            rect = null;
            if (lay instanceof PositionedLayer) {
                PositionedLayer pos = (PositionedLayer) lay;

                rect = new Rect();
                // Coordinates are shifted so actualSize's top-left becomes 0, then divided by the
                // ratio. The short cast truncates and keeps only 16 bits.
                rect.left = (short) ((pos.getPosX() - actualSize.left) / widthRatio);
                rect.top = (short) ((pos.getPosY() - actualSize.top) / heightRatio);
                rect.right = (short) ((pos.getPosX() + pos.getWidth2() - actualSize.left) / widthRatio);
                rect.bottom = (short) ((pos.getPosY() + pos.getHeight2() - actualSize.top) / heightRatio);
            }
            // A null entry stands in for each non-positioned child, so rect i always belongs to
            // children.get(i).
            rects.add(rect);
        }
        return rects;
    }


    /**
     * 根据缩放比例换算子组件的范围
     */
    private List<Rect> buildScaledRects(Rect actualSize, int expectWidth, int expectHeight) {

        if (this.children == null)
            return null;

        List<Rect> childRects = null;

        // Unlike buildRects, one ratio taken from the widths of actualSize and the fitted rect is
        // used for both axes, and positions are not shifted by actualSize's origin.
        Rect scaledRect = BitmapUtil.fitRect(actualSize, expectWidth, expectHeight, false);

        /**
         * 按比例换算在Tile中map的范围
         */
        float widthRatio = 1.0f * actualSize.width() / scaledRect.width();

        childRects = new ArrayList<Rect>();

        int count = this.children.size();

        for (int i = 0; i < count; i++) {
            Layer child = this.children.get(i);
            Rect rect = null;
            if (child instanceof PositionedLayer) {
                PositionedLayer pos = (PositionedLayer) child;

                rect = new Rect();
                rect.left = (short) (pos.getPosX() / widthRatio);
                rect.top = (short) (pos.getPosY() / widthRatio);
                rect.right = (short) ((pos.getPosX() + pos.getWidth2()) / widthRatio);
                rect.bottom = (short) ((pos.getPosY() + pos.getHeight2()) / widthRatio);
            }
            childRects.add(rect);
        }
        return childRects;
    }


    public int getAttribs() {
        return attribs;
    }

    public int getChildCount() {
        return childCount;
    }

    /**
     * Searches from the last rect to the first, so where rects overlap the later child wins. Null
     * entries and misses are passed over, and null comes back when nothing contains (x, y).
     */
    public Layer hitTestChild(int x, int y) {
        if (childRects == null)
            return null;

        int count = childRects.size();
        Rect rect = null;
        for (int i = count - 1; i >= 0; i--) {
            rect = childRects.get(i);
            if (rect != null && rect.contains(x, y)) {
                return children.get(i);
            }
        }
        return null;
    }

    /**
     * Same reverse search as hitTestChild, but returns the matching rect itself.
     */
    public Rect hitTestRect(int x, int y) {
        if (childRects == null)
            return null;

        int count = childRects.size();
        Rect rect = null;
        for (int i = count - 1; i >= 0; i--) {
            rect = childRects.get(i);
            if (rect != null && rect.contains(x, y)) {
                return rect;
            }
        }
        return null;
    }


    /**
     * A picture counts as renderable only when flag bit 2 is clear. Any group counts. Every other
     * layer type, and null, does not.
     */
    public static boolean isRenderable(Layer lay) {
        if (lay == null)
            return false;

        if (lay instanceof PictureElement) {
            PictureElement pe = (PictureElement) lay;
            if (!pe.hasFlagBit2()) {
                return true;
            }
        } else if (lay instanceof GroupElement) {
            return true;
        }
        return false;
    }

    /**
     * Finds lay by reference among the first childCount children, then returns the nearest
     * renderable child after it (next) or before it. Returns null if lay is not found or no
     * renderable sibling exists in that direction.
     */
    public Layer findSibling(Layer lay, boolean next) {
        /**
         * 寻找兄弟节点的范围
         */
        int idx = -1;
        for (int i = 0; i < childCount; i++) {
            Layer temp = children.get(i);
            if (temp == lay) {
                idx = i;
                break;
            }
        }
        if (idx < 0) {
            return null;
        }

        if (next) {
            for (int i = idx + 1; i < childCount; i++) {
                Layer temp = children.get(i);
                if (isRenderable(temp)) {
                    return temp;
                }
            }
        } else {
            for (int i = idx - 1; i >= 0; i--) {
                Layer temp = children.get(i);
                if (isRenderable(temp)) {
                    return temp;
                }
            }
        }

        return null;
    }


    /**
     * Returns true even when the group read zero children.
     */
    @Override
    public boolean hasChildren() {
        return true;
    }


    /**
     * 是否包含文本
     */
    public boolean containsText() {
        if (children == null)
            return false;

        // Only direct children are checked. Text counts, and so does a picture without flag bit 2.
        for (Layer child : children) {
            if (child instanceof TextElement) {
                return true;
            } else if (child instanceof PictureElement) {
                PictureElement pic = (PictureElement) child;
                if (!pic.hasFlagBit2())
                    return true;
            }
        }

        return false;
    }

    public  String toString(){
        return super.toString() + "childCount=" + childCount;
    }
}
