/*
 * Static helpers that turn a Response_8001 form list into FormGroup containers and locate forms by
 * group and position. They also restore a cached form into a StyleView, route readajax action URLs
 * to ReadAjaxActionCallback, and read mock and hero-area types out of items. The rest build signed
 * URLs with paging parameters and convert HTML snippets to styled text. toFormGroups and getForm
 * rebuild the groups through groupForms on every call. The HTML helpers chain fromHtml to
 * toHtmlSpanned to fromHtmlWithSize, which hands Html.fromHtml an ImageGetterImpl sized by a
 * ScreenSize. Only FormGroup instances hold state.
 */
package com.tormelin.zone.style;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.SparseArray;
import android.view.View;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.NdDataConst.HeroAreaType;
import com.tormelin.netprotocol.NdDataConst.MockType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style10;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.util.AppUtil;
import com.tormelin.util.NumberParser;
import com.tormelin.zone.ndaction.NdAction.ActionUrl;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 网络协议数据解析
 * 
 */
public class StyleHelper {
	/**
	 * 同groupIndex分为组
	 */
	public static class FormGroup {
		/**
		 * Main forms in arrival order. Forms that addForm routes into subGroups are not here, so
		 * getForm, hasCaption, the focus lookups and advanceFocus see only these.
		 */
		private ArrayList<PortalForm> forms = new ArrayList<PortalForm>();// 原始列表数据
		public int groupIndex;// 布局的容器索引
		public String focusFormName;// 当前容器的Tab要focus的FormName
		/**
		 * Position in forms, which advanceFocus steps with wrap-around.
		 */
		public transient int focusIndex;// 要focus的Tab索引
		/**
		 * Created on first use and keyed by subGroupIndex, with each list in arrival order.
		 */
		private SparseArray<List<PortalForm>> subGroups;

		public FormGroup() {

		}

		/**
		 * True if at least one main form has a non-empty caption. Sub-group forms are not checked.
		 */
		public boolean hasCaption() {
			if (forms != null && !forms.isEmpty()) {
				int count = forms.size();
				for (int i = 0; i < count; i++) {
					if (!StringUtils.isEmpty(forms.get(i).caption)) {
						return true;
					}
				}
			}
			return false;
		}

		public List<PortalForm> getSubGroup(int subIndex) {
			// Returns null when no sub-group forms were ever added or none carry that index.
			return subGroups == null ? null : subGroups.get(subIndex);
		}

		public void addForm(PortalForm form) {
			if (form != null) {
				// Only a captionless form with a positive subGroupIndex is diverted. A form with a
				// caption stays in forms whatever its subGroupIndex, and null forms are dropped.
				if (form.subGroupIndex > 0 && StringUtils.isEmpty(form.caption)) {
					if (subGroups == null) {
						subGroups = new SparseArray<List<PortalForm>>();
					}
					List<PortalForm> group = subGroups.get(form.subGroupIndex);
					if (group == null) {
						group = new ArrayList<PortalForm>();
						subGroups.put(form.subGroupIndex, group);
					}
					group.add(form);
				} else {
					forms.add(form);
				}
			}
		}

		public PortalForm getForm(int index) {
			// An out-of-range index, negative ones included, gives null instead of throwing.
			if (forms != null && !forms.isEmpty() && index >= 0
					&& index < forms.size()) {
				return forms.get(index);
			}
			return null;
		}

		public PortalForm getLastForm() {
			// Returns the last main form, or null when there are none.
			if (forms != null && !forms.isEmpty() && forms.size() > 0) {
				return forms.get(forms.size() - 1);
			}
			return null;
		}

		public int findFocusIndex(int index) {
			// Returns the position of the first form whose formName occurs inside focusFormName as
			// a substring, otherwise the index passed in. Example: focusFormName "hot_new" with
			// forms named "top" and "new" gives 1.
			if (forms != null && !forms.isEmpty()
					&& !TextUtils.isEmpty(focusFormName)) {
				PortalForm tempForm = null;
				for (int i = 0, count = forms.size(); i < count; i++) {
					tempForm = forms.get(i);
					if (tempForm != null
							&& focusFormName.contains(tempForm.formName)) {
						index = i;
						break;
					}
				}
			}
			return index;
		}

		/**
		 * 判断是否是某一个formName
		 */
		public boolean containsFocusName(String name) {
			// This is a substring test, not equality: focusFormName "hot_new" contains "new" and
			// gives true. An empty focusFormName gives false.
			boolean bool = false;
			if (!TextUtils.isEmpty(focusFormName)) {
				bool = focusFormName.contains(name);
			}
			return bool;
		}

		@Override
		public boolean equals(Object o) {
			return (o != null && o == this)
					|| (o instanceof FormGroup && toString().equals(
							((FormGroup) o).toString()));
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("groupIndex: ").append(groupIndex)
					.append(", focusFormName: ").append(focusFormName)
					.append("\n");
			if (forms != null && !forms.isEmpty()) {
				for (PortalForm form : forms) {
					if (form != null) {
						builder.append(form.toString()).append("\n------------");
					}
				}
			}
			return super.toString();
		}

		public ArrayList<PortalForm> getForms() {
			// Returns the live list, not a copy, so forms added through it skip addForm's
			// sub-group routing.
			return forms;
		}

		/**
		 * 焦点前进一个（移动一个）
		 */
		public void advanceFocus() {
			// Wraps to 0 past the last form: with 3 forms, 2 becomes 0. Needs a non-empty forms
			// list, because the modulo divides by its size.
			focusIndex += 1;
			focusIndex = focusIndex % forms.size();
		}

		@Override
		public int hashCode() {
			return forms.hashCode();
		}
	}

	/**
	 * 按照groupIndex分为Form组，并设置各组要focus的FormName
	 */
	public static ArrayList<FormGroup> toFormGroups(Response_8001 response) {
		// A null response or an empty formList yields an empty list. Every group then gets the
		// response's focusFormName, so all groups share one focus name.
		ArrayList<FormGroup> list = new ArrayList<FormGroup>();
		if (response != null) {
			// 组装分组数据
			if (response.formList != null && !response.formList.isEmpty()) {
				list.addAll(groupForms(response.formList));
			}
			for (FormGroup formGroup : list) {
				formGroup.focusFormName = response.focusFormName;
			}
		}
		return list;
	}

	public static ArrayList<FormGroup> groupForms(ArrayList<PortalForm> forms) {
		// Groups appear in the order their groupIndex is first seen.
		ArrayList<FormGroup> list = new ArrayList<FormGroup>();
		FormGroup tempGroup = null;
		for (PortalForm portalForm : forms) {
			// Skips null forms, forms with the DETAIL_BOTTOM_ACTIONS style, and forms with neither
			// a caption nor items.
			if (portalForm == null
					|| portalForm.style == FormStyle.DETAIL_BOTTOM_ACTIONS.value) {
				continue;
			} else if (StringUtils.isEmpty(portalForm.caption)
					&& (portalForm.dataItemList == null || portalForm.dataItemList
							.size() == 0)) {
				continue;
			}

			tempGroup = null;
			// A groupIndex of 0 never merges, so each such form gets a group of its own. Example:
			// indexes 1, 0, 1, 0 give the groups [1 with two forms, 0, 0].
			if (portalForm.groupIndex != 0) {
				for (FormGroup group : list) {
					if (group != null
							&& group.groupIndex == portalForm.groupIndex) {
						tempGroup = group;
						break;
					}
				}
			}
			if (tempGroup == null) {
				tempGroup = new FormGroup();
				tempGroup.groupIndex = portalForm.groupIndex;
				list.add(tempGroup);
			}
			tempGroup.addForm(portalForm);
		}
		for (FormGroup formGroup : list) {
			if (!TextUtils.isEmpty(formGroup.focusFormName)) {
				PortalForm tempForm = null;
				for (int i = 0; i < formGroup.forms.size(); i++) {
					tempForm = formGroup.forms.get(i);
					if (formGroup.focusFormName.equals(tempForm.formName)) {
						formGroup.focusIndex = i;
						break;
					}
				}
			}
		}
		return list;
	}

	/**
	 * 获取Column子元素
	 */
	public static ProtocolData.PortalForm getForm(
			ProtocolData.Response_8001 response, int column, int index) {
		// column picks a group in groupForms order and index picks a main form inside it. Any miss
		// returns null. The groups are rebuilt on every call.
		if (response == null || column < 0) {
			return null;
		}
		ArrayList<FormGroup> groups = toFormGroups(response);
		if (groups != null && !groups.isEmpty() && column < groups.size()) {
			FormGroup group = groups.get(column);
			if (group != null) {
				return group.getForm(index);
			}
		}
		return null;
	}

	// 根据bundle回复现场
	@SuppressWarnings("ConstantConditions")
	public static void restoreForm(StyleView styleView, Bundle bundle) {
		if (styleView == null || bundle == null) {
			return;
		}

		int itemPosition = bundle.getInt(
				StyleConstants.ITEM_POSITION, -1);
		// ITEM_TABINDEX, default 0, picks which FormView receives the form cached under
		// DATA_CACHE. Anything other than a PortalForm stored there is ignored.
		int tabIndex = bundle.getInt(
				StyleConstants.ITEM_TABINDEX, 0);
		Serializable obj = bundle.getSerializable(StyleConstants.DATA_CACHE);
		if (obj != null && obj instanceof PortalForm) {
			FormView formView = styleView.getForm(tabIndex);
			if (formView != null) {
				formView.set((PortalForm) obj);
				formView.refresh(true);
			}
		}
	}

	/**
	 * 统一处理readAjax即根据url获取form的方式
	 * 
	 * @return 是否是当前实现的action
	 */
	public static boolean handleReadAjaxAction(String url, View view,
			Bundle bundle, NetDataLoader dataCallback, boolean clearCache) {
		boolean ret = false;
		ActionUrl actionUrl = ActionUrl.parse(url);
		String type = actionUrl == null ? null : actionUrl.getAction();
		// Only the exact lower-case action "readajax" is routed. The return value tells the caller
		// whether it handled the URL.
		if ("readajax".equals(type)) {
			NdActionRouter.readAjaxWithParams(actionUrl,
					new ReadAjaxActionCallback(dataCallback, clearCache, view,
							bundle));
			ret = true;
		}
		return ret;
	}

	public static <E> MockType getMockType(E o) {
		int type = MockType.NONE.value;
		if (o != null) {
			// A PortalForm yields the mockType of its first Style7 item even when that value is
			// NONE. A Response_8001 keeps scanning later forms until one gives a non-NONE value. A
			// MockType passes through unchanged, and any other type gives NONE.
			if (o instanceof PortalForm) {
				PortalForm form = (PortalForm) o;
				if (form.dataItemList != null && !form.dataItemList.isEmpty()) {
					for (PortalItem_BaseStyle portalItem : form.dataItemList) {
						if (portalItem != null
								&& portalItem instanceof PortalItem_Style7) {
							type = ((PortalItem_Style7) portalItem).mockType;
							break;
						}
					}
				}
			} else {
				if (o instanceof MockType) {
					type = ((MockType) o).value;
				} else if (o instanceof PortalItem_Style7) {
					type = ((PortalItem_Style7) o).mockType;
				} else if (o instanceof Response_8001) {
					Response_8001 response = (Response_8001) o;
					ArrayList<PortalForm> forms = response.formList;
					if (forms != null && !forms.isEmpty()) {
						for (PortalForm form : forms) {
							if (form != null) {
								if (form.dataItemList != null
										&& !form.dataItemList.isEmpty()) {
									for (PortalItem_BaseStyle portalItem : form.dataItemList) {
										if (portalItem != null
												&& portalItem instanceof PortalItem_Style7) {
											type = ((PortalItem_Style7) portalItem).mockType;
											break;
										}
									}

									if (type != MockType.NONE.value) {
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return MockType.toMockType(type);
	}

	/**
	 * 根据form集合中的第一个有这个属性的返回这个属性的值
	 */
	public static <E> HeroAreaType getHeroAreaType(E o) {
		// Runs the same search as getMockType, but over PortalItem_Style10 heroAreaType values and
		// HeroAreaType.
		int type = HeroAreaType.NONE.value;
		if (o != null) {
			if (o instanceof PortalForm) {
				PortalForm form = (PortalForm) o;
				if (form.dataItemList != null && !form.dataItemList.isEmpty()) {
					for (PortalItem_BaseStyle portalItem : form.dataItemList) {
						if (portalItem != null
								&& portalItem instanceof PortalItem_Style10) {
							type = ((PortalItem_Style10) portalItem).heroAreaType;
							break;
						}
					}
				}
			} else {
				if (o instanceof HeroAreaType) {
					type = ((HeroAreaType) o).value;
				} else if (o instanceof PortalItem_Style10) {
					type = ((PortalItem_Style10) o).heroAreaType;
				} else if (o instanceof Response_8001) {
					Response_8001 response = (Response_8001) o;
					ArrayList<PortalForm> forms = response.formList;
					if (forms != null && !forms.isEmpty()) {
						for (PortalForm form : forms) {
							if (form != null) {
								if (form.dataItemList != null
										&& !form.dataItemList.isEmpty()) {
									for (PortalItem_BaseStyle portalItem : form.dataItemList) {
										if (portalItem != null
												&& portalItem instanceof PortalItem_Style10) {
											type = ((PortalItem_Style10) portalItem).heroAreaType;
											break;
										}
									}

									if (type != HeroAreaType.NONE.value) {
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return HeroAreaType.toHeroAreaType(type);
	}

	public static ContentValues buildPageValues(int startIndex, int pageSize) {
		// Paging pair stored under "pi" and "ps". Example: buildPageValues(2, 20) passed to
		// buildUrl with "u?x=1" gives u?x=1 followed by &pi=2 and &ps=20 before signing.
		ContentValues values = new ContentValues();
		values.put("pi", startIndex);
		values.put("ps", pageSize);
		return values;
	}
	/**
	 * 组装url
	 * 
	 * @param baseUrl
	 *            原url
	 * @param extendParams
	 *            以&key=value形式追加的扩展参数
	 */
	public static String buildUrl(String baseUrl, ContentValues extendParams) {
		// Each pair is appended as &key= plus value.toString() exactly as it is, so baseUrl must
		// already carry its '?'. Empty keys are skipped and null values become empty. An empty
		// baseUrl adds no pairs, and an empty string is signed.
		StringBuilder result = new StringBuilder();
		if (!TextUtils.isEmpty(baseUrl)) {
			result.append(baseUrl);
			if (extendParams != null && extendParams.size() > 0) {
				// Pairs come out in whatever order ContentValues iterates.
				Set<Entry<String, Object>> values = extendParams.valueSet();
				String key = null;
				Object value = null;
				for (Entry<String, Object> entry : values) {
					if (entry != null) {
						key = entry.getKey();
						if (!TextUtils.isEmpty(key)) {
							value = entry.getValue();
							result.append("&").append(key).append("=")
									.append(value == null ? "" : value.toString());
						}
					}
				}
			}
		}
		return UrlHelper.signUrl2(result.toString());
	}
	
	public static SpannableStringBuilder htmlWithStrikethrough(Context context,
			String text, IDrawablePullover drawablePullover,
			final int imgDefWidth) {
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
		if (TextUtils.isEmpty(text)) {
			return spannableBuilder;
		}
		
		// split drops trailing empty pieces, so text whose only "</span>" sits at its very end
		// yields one piece and takes the plain HTML branch.
		String[] spans = text.split("</span>");
		if(spans != null && spans.length > 1) {
			String[] s = null;
			for(int i = 0; i < spans.length; i++) {
				String spanStr = spans[i];
				// Text before the strikethrough tag goes through fromHtml at the default font
				// size. Text after it is kept as plain characters with MyStrikethroughSpan over
				// its full length. Pieces without the tag use toHtmlSpanned with imgDefWidth.
				s = spanStr.split("<span style='text-decoration:line-through'>");
				if(s != null && s.length > 1) {
					spannableBuilder.append(fromHtml(context, s[0], drawablePullover));
					SpannableString strikethroughSpannable = new SpannableString(s[1]);
					strikethroughSpannable.setSpan(new MyStrikethroughSpan(), 0, s[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableBuilder.append(strikethroughSpannable);
				}else{
					spannableBuilder.append(toHtmlSpanned(context, spanStr, drawablePullover, imgDefWidth));
				}
			}
		}else{
			spannableBuilder.append(toHtmlSpanned(context, text, drawablePullover, imgDefWidth));
		}
		return spannableBuilder;
	}
	
	static class MyStrikethroughSpan extends StrikethroughSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setStrikeThruText(false);
		}
	}

	/**
	 * html文本转换为Spanned，图片使用默认字号大小
	 */
	public static CharSequence fromHtml(Context context, String htmlString,
			IDrawablePullover drawablePullover) {
		// Uses the default font pixel size as the side of a square image size.
		return toHtmlSpanned(context, htmlString, drawablePullover,
				AppUtil.getDefaultFontPx());
	}

	public static CharSequence toHtmlSpanned(Context context,
			String htmlString, IDrawablePullover drawablePullover,
			final int imgDefWidth) {
		// imgDefWidth becomes both the width and the height of the image size.
		return fromHtmlWithSize(context, htmlString,
				drawablePullover, new ScreenSize(imgDefWidth, imgDefWidth));
	}

	public static CharSequence fromHtmlWithSize(Context context,
			String htmlString, IDrawablePullover drawablePullover,
			ScreenSize sizeCfg) {
		// A new ImageGetterImpl is made on each call, and no tag handler is passed to
		// Html.fromHtml.
		ImageGetterImpl imgGetter = new ImageGetterImpl(drawablePullover,
				context, sizeCfg);
		return Html.fromHtml(htmlString, imgGetter, null);
	}

	public static String trimLineBreaks(String src) {
		// Removes line breaks one at a time, from the front first and then the back, until neither
		// end has one. "\r\n" is tried before a lone "\r" or "\n". Example: "\r\nab\n" becomes
		// "ab". Null stays null.
		boolean continueRepeat = true;
		while (continueRepeat && src != null) {
			continueRepeat = true;
			if (src.startsWith("\r\n")) {
				src = src.replaceFirst("\r\n", "");
			} else if (src.startsWith("\r")) {
				src = src.replaceFirst("\r", "");
			} else if (src.startsWith("\n")) {
				src = src.replaceFirst("\n", "");
			} else if (src.endsWith("\r\n")) {
				src = src.substring(0, src.lastIndexOf("\r\n"));
			} else if (src.endsWith("\r")) {
				src = src.substring(0, src.lastIndexOf("\r"));
			} else if (src.endsWith("\n")) {
				src = src.substring(0, src.lastIndexOf("\n"));
			} else {
				continueRepeat = false;
			}
		}
		return src;
	}

	/**
	 * 1，处理换行标签，去掉结尾的换行，在以</a>结尾的片段后补空格
	 * 2，处理折扣
	 */
	public static String normalizeBreaks(String html) {
		// Null or empty input is returned unchanged.
		String result = html;
		if (!TextUtils.isEmpty(html)) {
			// Only one break form is handled per call: <br/> is used only when the text contains
			// no <br>.
			String breakLabel = "<br>";
			boolean r = html.contains(breakLabel);
			if (!r) {
				breakLabel = "<br/>";
				r = html.contains(breakLabel);
			}
			if (r) {
				StringBuilder htmlBuilder = new StringBuilder();
				String[] breakedHtml = null;
				boolean startBreak = html.startsWith(breakLabel);
				boolean endBreak = html.endsWith(breakLabel);
				// String.split drops trailing empty pieces, so breaks at the end disappear.
				// Example: "x</a><br>y<br>" becomes "x</a>&nbsp;<br>y".
				breakedHtml = r ? html.split(breakLabel) : null;
				if (breakedHtml != null) {
					String htmlItem;
					htmlBuilder.append(startBreak ? breakLabel : "");
					for (int i = 0; i < breakedHtml.length; i++) {
						htmlItem = breakedHtml[i];
						htmlBuilder.append(htmlItem);
						if (htmlItem.endsWith("</a>")) {
							// 在</a>后插入一个空格
							htmlBuilder.append("&nbsp;");
						}
						if (i < breakedHtml.length - 1) {
							htmlBuilder.append(breakLabel);
						}
					}
				}
				html = htmlBuilder.toString();
			}
			// Renames the opening <discount tags and the closing </discount> tags to fontc,
			// keeping any attributes.
			if (html.contains("<discount")) {
				html = html.replaceAll("<discount", "<fontc").replaceAll(
						"</discount>", "</fontc>");
			}

			result = html;
		}
		return result;
	}

	public static int getActionId(String actionUrl) {
		// Reads the ActionID query parameter, matching the key without regard to case, and the
		// last occurrence wins. Returns -1 for empty input, no '?' or no such key, and passes -1
		// to NumberParser as the fallback. Example: "go?a=1&actionid=42" gives 42.
		int actionId = -1;
		if (!TextUtils.isEmpty(actionUrl)) {
			int startIndex = actionUrl.indexOf("?");
			int limit = actionUrl.length() - 1;
			if (startIndex >= 0 && startIndex <= limit) {
				actionUrl = actionUrl.substring(startIndex + 1);
				String[] params;
				if (!TextUtils.isEmpty(actionUrl)) {
					params = actionUrl.split("&");
					if (params != null && params.length > 0) {
						for (String param : params) {
							if (!TextUtils.isEmpty(param)) {
								// params is reused for the key/value split, and only the piece
								// after the first '=' is parsed, so "ActionID=4=2" reads "4".
								params = param.split("=");
								// ActionID
								if (params != null && params.length >= 2
										&& !TextUtils.isEmpty(params[0])
										&& "ActionID".equalsIgnoreCase(params[0])) {
									actionId = NumberParser.parseInt(
											params[1], -1);
								}
							}
						}
					}
				}
			}
		}
		return actionId;
	}
}
