/*
 * Models one named drawable resource as an in-memory tree: a ResourceDef holds a name, a type and
 * a sort order, plus a map of DrawableItem entries and a map of integer Attribute entries, each
 * keyed by string. DrawableItem and Attribute are inner classes, so each instance is created
 * through an enclosing ResourceDef (for example def.new DrawableItem()), and a DrawableItem's
 * getName reports that resource's name. A DrawableItem in turn keeps an ordered list of LayerItem
 * layers, created the same way through the item. NameValue is static and stands apart from any
 * resource instance.
 */
package com.tormelin.util.resource;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * resources/drawable中的Drawable资源对应的java实现类
 * 
 *
 */
public class ResourceDef {
    private String name;// 资源名称
    private String type;// 资源类型
    private int order;// 排列次序
    /**
     * Both maps start empty and neither field is reassigned in this class, so they are not null
     * here.
     */
    private Map<String, DrawableItem> items = new HashMap<String, DrawableItem>();// 子项字典
    private Map<String, Attribute> attributes = new HashMap<String, Attribute>();// 资源属性集合

    /**
     * 获取子项字典
     * 
     * @return
     */
    public Map<String, DrawableItem> getItems() {
        // Hands out the live map, so entries added or removed through it change this resource
        // directly.
        return items;
    }

    /**
     * 获取指定名称的子项
     * 
     * @param name
     * @return
     */
    public DrawableItem getItem(String name) {
        // Returns null when no item has this name; HashMap also accepts a null name as a key.
        return items.get(name);
    }

    /**
     * 新增子项
     * 
     * @param name
     * @param item
     */
    public void putItem(String name, DrawableItem item) {
        // A null item is dropped, so it never removes or replaces an existing entry; a non-null
        // item under a name already present replaces the earlier one.
        if (item == null) {
            return;
        }
        items.put(name, item);
    }

    /**
     * 获取指定名称的资源属性值
     * 
     * @param name
     * @return
     */
    public int getAttributeValue(String name) {
        if (attributes != null) {
            Attribute attribute = attributes.get(name);
            if (attribute != null) {
                return attribute.getValue();
            }
        }
        // Yields 0 both for a missing name and for a name mapped to null (putAttribute stores null
        // as given), so a stored value of 0 cannot be told apart from an absent attribute.
        return 0;
    }

    /**
     * 获取资源属性集合字典
     * 
     * @return
     */
    public Map<String, Attribute> getAttributes() {
        return attributes;
    }

    /**
     * 新增资源属性
     * 
     * @param name
     * @param attribute
     */
    public void putAttribute(String name, Attribute attribute) {
        if (attributes != null) {
            // Unlike putItem there is no null guard, and the map key is not checked against
            // attribute.getName(), so the two names can differ.
            attributes.put(name, attribute);
        }
    }

    /**
     * 获取资源名称
     * 
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 设置资源名称
     * 
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取资源类型
     * 
     * @return
     */
    public String getType() {
        return type;
    }

    /**
     * 设置资源类型
     * 
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取排列次序
     * 
     * @return
     */
    public int getOrder() {
        return order;
    }

    /**
     * 设置排列次序
     * 
     * @param order
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * <pre>
     * resources/drawable中的Drawable项
     * 用于表示<b>drawable</b>、<b>selector</b>、<b>layer</b>、<b>scale</b>、<b>set</b>
     * </pre>
     * 
     *
     */
    public class DrawableItem {
        public static final String drawableTag = "drawable";
        public static final String selectorTag = "selector";
        public static final String layerTag = "layer";
        public static final String scaleTag = "scale";
        public static final String setTag = "set";

        private String source;// 图片来源
        private String tint;// 色值
        private String mode;
        private int level;
        /**
         * List order is the layer order: addLayer appends at the end and insertLayer places a
         * layer at a given position.
         */
        private List<LayerItem> layers = new ArrayList<LayerItem>();// 图层

        // 所属资源的名称
        public String getName() {
            // Reads the enclosing ResourceDef's name field, so the result changes whenever setName
            // is called on that resource.
            return name;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getTint() {
            return tint;
        }

        public void setTint(String tint) {
            this.tint = tint;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public List<LayerItem> getLayers() {
            return layers;
        }

        public void addLayer(LayerItem layer) {
            if (layer == null) {
                return;
            }
            layers.add(layer);
        }

        public void insertLayer(int index, LayerItem layer) {
            if (layer == null) {
                return;
            }
            // ArrayList.add(index, ...) shifts later layers up by one and throws
            // IndexOutOfBoundsException unless 0 <= index <= size; with 2 layers, index 2 appends
            // and index 3 throws.
            layers.add(index, layer);
        }

        /**
         * 图层
         * 
         *
         */
        public class LayerItem {
            public static final String selectedState = "selected";// 选择时图层
            public static final String focusedState = "focused";// 聚焦时图层
            public static final String pressedState = "pressed";// 按下时图层

            private int state;// 图层状态
            private String color;// 色值
            private String gradient;// 渐变图层key
            private String image;// 图片来源
            /**
             * Exposed through getBounds and setBounds rather than accessors named after padding.
             */
            private Rect padding;// 内边距
            private int insetLeft;// 左边插入量
            private int insetTop;// 顶边插入量

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getGradient() {
                return gradient;
            }

            public void setGradient(String gradient) {
                this.gradient = gradient;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public Rect getBounds() {
                return padding;
            }

            public void setBounds(Rect padding) {
                // Keeps the caller's Rect reference, so later edits to that Rect show through
                // getBounds.
                this.padding = padding;
            }

            public int getInsetLeft() {
                return insetLeft;
            }

            public void setInsetLeft(int insetLeft) {
                this.insetLeft = insetLeft;
            }

            public int getInsetTop() {
                return insetTop;
            }

            public void setInsetTop(int insetTop) {
                this.insetTop = insetTop;
            }
        }
    }

    /**
     * 资源属性
     * 
     *
     */
    public class Attribute {
        private String name;
        /**
         * getAttributeValue returns this number for the key the attribute is stored under.
         */
        private int value;

        public Attribute(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Name-Value项
     * 
     *
     */
    public static class NameValue {
        /**
         * Same name and value shape as Attribute but static, so new ResourceDef.NameValue(...)
         * needs no resource instance.
         */
        private String name;
        private int value;

        public NameValue(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
