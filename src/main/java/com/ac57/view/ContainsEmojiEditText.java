/*
 * An EditText whose constructors each append one input filter. The filter strips emoji code points
 * from typed or pasted text and shows a short toast whenever something was removed.
 */
package com.ac57.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 不能输入表情符号的输入框：输入（含粘贴）的表情字符被去掉。
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEditText();
	}

	/**
	 * 在布局里设置的过滤器（如最大长度）之后加上表情过滤器
	 */
	private void initEditText() {
		// Existing filters are copied first so limits such as maxLength from the layout keep
		// working, with the emoji filter running after them.
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				boolean removed = false;
				int i = start;
				while (i < end) {
					// Steps by code point so a surrogate pair is kept or dropped as a whole; the
					// min guards against a pair cut off at end.
					int codePoint = Character.codePointAt(source, i);
					int count = Character.charCount(codePoint);
					if (isEmoji(codePoint)) {
						removed = true;
					} else {
						sb.append(source, i, Math.min(i + count, end));
					}
					i += count;
				}
				if (!removed) {
					// Returning null tells the framework to keep the source as typed, so there is
					// no copy and no toast.
					return null;// 原样接受
				}
				Toast.makeText(getContext(), "不支持输入表情符号", Toast.LENGTH_SHORT).show();
				return sb;
			}
		};
		setFilters(filters);
	}

	/**
	 * 是否是表情符号（或组成表情的连接符、变体选择符）
	 */
	private static boolean isEmoji(int codePoint) {
		// Besides the main emoji block and the symbol ranges, this also drops variation selectors,
		// tag characters, the zero-width joiner and the keycap mark, so combined emoji lose their
		// joining pieces too.
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)// 各类表情、交通、旗帜等
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)// 杂项符号、装饰符号
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF)// 杂项技术符号（⌚⏰等）
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)// ⬆⭐⭕等
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F)// 变体选择符
				|| (codePoint >= 0xE0020 && codePoint <= 0xE007F)// 标签字符
				|| codePoint == 0x200D || codePoint == 0x20E3;// 零宽连接符、键帽
	}
}
