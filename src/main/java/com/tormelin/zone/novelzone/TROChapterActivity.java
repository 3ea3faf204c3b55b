package com.tormelin.zone.novelzone;

/**
 * 批量购买入口：以菜单形式打开的章节目录（show_Content_Menu），目录本身不显示。
 * 批量购买的各步骤按此类型识别它，离开购买菜单时关闭它。
 */
public class TROChapterActivity extends ROChapterActivity {
}
