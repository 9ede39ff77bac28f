package app.ui.widgets;

import util.ColorMath;
import util.ThemeAttrs;

import android.animation.LayoutTransition;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Binder;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EdgeEffect;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmerel.hub.MainActivity;
import com.feenecosystem.app.R;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;

import graphics.DrawableHelper;

import text.TextLayoutParams;

import viewcompat.DragCallback;
import viewcompat.KeyDispatcher;
import viewcompat.SystemBarsHelper;
import viewcompat.UnhandledKeyState;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import controls.AppTextView;
import controls.TooltipHelper;
import controls.TooltipPopup;

import app.content.ArticleViewBuilder;
import app.content.BlocksResponseHandler;
import app.content.ContactFormSubmitListener;
import app.content.ContentRepository;
import app.content.ForwardingClickListener;
import app.content.HelpClickListener;
import app.content.HttpClient;
import app.content.LinkSpan;
import app.content.MarkTagHandler;
import app.content.PrefTextWatcher;
import app.content.PressScaleListener;
import app.content.ResultClickListener;
import content.TagFlowLayout;

import permissions.AppOpsManagerApi29;
import permissions.AppOpsManagerHelper;

import reflect.KClassType;

import resources.ColorCacheEntry;
import resources.ColorStateListInflater;
import resources.DefaultColorLoader;
import resources.ResourceKey;
import resources.ResourceLoader;

import runtime.KClassImpl;

import app.prefs.PrefsStore;
import app.tasks.RequestTask;

import transition.Bounds;
import transition.OpenRequest;
import transition.TransitionState;

import widgetcompat.ActionModeWrapper;
import widgetcompat.EdgeEffectFallback;
import widgetcompat.EdgeEffectHelper;
import widgetcompat.LocaleWrapper;
import widgetcompat.TextHelper;
import widgetcompat.TextMetricsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UiBuilder implements DragCallback {
    /**
     * These flags record that the reflective lookup was already tried. A lookup that failed leaves
     * its Method or Field null, and the flag stops it from being repeated on every key event.
     */
    public static boolean menuKeyLookupDone;
    public static Method onMenuKeyEventMethod;
    public static boolean dialogKeyLookupDone;
    public static Field dialogKeyListenerField;
    /**
     * buildContactForm reads this once to preselect a site chip and then sets it back to null.
     */
    public static String pendingServiceName;
    /**
     * getManropeTypeface and getFrauncesTypeface fill these on first use. The font is loaded
     * through whichever Context arrives first, and every later caller reuses it.
     */
    public static Typeface regularTypeface;
    public static Typeface semiboldTypeface;
    public static Typeface boldTypeface;
    public static Typeface extraBoldTypeface;
    public static Typeface serifTypeface;

    /**
     * The dispatcher is used directly only on SDK 28 and above. Below that, the method rebuilds
     * the Activity and Dialog dispatch order by hand so that unhandled-key listeners get their
     * turn before the activity's or dialog's own key handling. A null dispatcher means the event
     * is reported as not handled.
     */
    public static boolean dispatchKeyEventCompat(KeyDispatcher keyDispatcher, View view, Window.Callback callback, KeyEvent keyEvent) {
        KeyEvent.DispatcherState dispatcherState = null;
        if (keyDispatcher == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return keyDispatcher.dispatch(keyEvent);
        }
        boolean handled = false;
        // Activity path, in order: onUserInteraction, then the action bar's menu handling, then
        // the window's view tree, then the unhandled-key listeners, and last of all
        // KeyEvent.dispatch with the activity as receiver.
        if (callback instanceof Activity) {
            Activity activity = (Activity) callback;
            activity.onUserInteraction();
            Window window = activity.getWindow();
            // Feature 8 is Window.FEATURE_ACTION_BAR and key code 82 is KeyEvent.KEYCODE_MENU. So
            // the Menu key is offered to the action bar's onMenuKeyEvent before any view sees it.
            if (window.hasFeature(8)) {
                ActionBar actionBar = activity.getActionBar();
                if (keyEvent.getKeyCode() == 82 && actionBar != null) {
                    if (!menuKeyLookupDone) {
                        try {
                            onMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException ignored) {
                        }
                        menuKeyLookupDone = true;
                    }
                    Method method = onMenuKeyEventMethod;
                    if (method != null) {
                        try {
                            Object result = method.invoke(actionBar, keyEvent);
                            // A null return from the reflective call counts as not handled.
                            // Invocation errors are swallowed, so the event still goes on to the
                            // window.
                            if (result != null) {
                                handled = ((Boolean) result).booleanValue();
                            }
                        } catch (IllegalAccessException | InvocationTargetException ignored) {
                        }
                    }
                    if (handled) {
                        return true;
                    }
                }
            }
            // If the view tree and the unhandled-key listeners both decline the event,
            // KeyEvent.dispatch calls the activity's own onKeyDown/onKeyUp. It takes the decor
            // view's dispatcher state so that long presses and key tracking still work. The decor
            // view's state is used only when a decor view exists; otherwise null is passed.
            if (!window.superDispatchKeyEvent(keyEvent)) {
                View decorView = window.getDecorView();
                if (!dispatchUnhandledKey(decorView, keyEvent)) {
                    if (decorView != null) {
                        dispatcherState = decorView.getKeyDispatcherState();
                    }
                    return keyEvent.dispatch(activity, dispatcherState, activity);
                }
            }
            return true;
        }
        // Dialog has no getter for its OnKeyListener, so the private mOnKeyListener field is read
        // by reflection. The field is looked up once, and a failed lookup leaves the listener
        // treated as absent.
        if (callback instanceof Dialog) {
            Dialog dialog = (Dialog) callback;
            if (!dialogKeyLookupDone) {
                try {
                    Field declaredField = Dialog.class.getDeclaredField("mOnKeyListener");
                    dialogKeyListenerField = declaredField;
                    declaredField.setAccessible(true);
                } catch (NoSuchFieldException ignored) {
                }
                dialogKeyLookupDone = true;
            }
            Field field = dialogKeyListenerField;
            DialogInterface.OnKeyListener onKeyListener;
            if (field != null) {
                try {
                    onKeyListener = (DialogInterface.OnKeyListener) field.get(dialog);
                } catch (IllegalAccessException ignored) {
                    onKeyListener = null;
                }
            } else {
                onKeyListener = null;
            }
            // A listener that returns true ends dispatch with true. Otherwise the dialog window,
            // the unhandled-key listeners and finally KeyEvent.dispatch to the dialog are tried in
            // that order, just as in the activity path.
            if (onKeyListener == null || !onKeyListener.onKey(dialog, keyEvent.getKeyCode(), keyEvent)) {
                Window dialogWindow = dialog.getWindow();
                if (!dialogWindow.superDispatchKeyEvent(keyEvent)) {
                    View dialogDecorView = dialogWindow.getDecorView();
                    if (!dispatchUnhandledKey(dialogDecorView, keyEvent)) {
                        if (dialogDecorView != null) {
                            dispatcherState = dialogDecorView.getKeyDispatcherState();
                        }
                        return keyEvent.dispatch(dialog, dispatcherState, dialog);
                    }
                }
                return true;
            }
            return true;
        }
        // Any other callback type gets the view's unhandled-key listeners first and only then the
        // dispatcher. A null view goes straight to the dispatcher.
        if (view == null || !dispatchUnhandledKey(view, keyEvent)) {
            return keyDispatcher.dispatch(keyEvent);
        }
        return true;
    }

    /**
     * The unit is TypedValue.COMPLEX_UNIT_DIP, and the result is rounded to the nearest pixel. For
     * example, 10 dp at density 2.75 gives 27.5, which becomes 28 px.
     */
    public static int dpToPx(Context ctx, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics()));
    }

    /**
     * On SDK 30 and above the work is left to SystemBarsHelper. Below that, only the light status
     * and navigation bar bits of the decor view's system UI visibility change: they
     * are set when light is true and cleared otherwise, and every other flag is kept.
     */
    public static void setLightSystemBars(Window w, boolean light) {
        if (Build.VERSION.SDK_INT >= 30) {
            SystemBarsHelper.setLightStatusBars(w, light);
        } else {
            View view = w.getDecorView();
            int flags = view.getSystemUiVisibility();
            int lightBars = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            view.setSystemUiVisibility(light ? flags | lightBars : flags & ~lightBars);
        }
    }

    /**
     * Default inset hooks return zero; they are not final, so subclasses can supply real values.
     */
    public int getTopInset(View view) { return 0; }

    public int getBottomInset() { return 0; }

    /**
     * Builds a card with a 36 dp muted globe icon above the message, which is centered at 14.5 sp
     * with a 10 dp gap.
     */
    public static LinearLayout createEmptyStateLayout(MainActivity activity, String msg) {
        LinearLayout box = createCard(activity);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(createIcon(activity, R.drawable.ic_globe, ContextCompat.getColor(activity, R.color.muted), 36));
        TextView label = createBodyText(activity, msg, 14.5f);
        label.setGravity(Gravity.CENTER);
        box.addView(label, createTopMarginParams(activity, 10));
        return box;
    }

    /**
     * The start state is set directly before the animation begins, so the view appears transparent
     * and 10 dp low. It then slides up into place and fades in over 260 ms with deceleration.
     */
    public static void animateIn(View view) {
        view.setAlpha(0f);
        view.setTranslationY(dpToPx(view.getContext(), 10));
        view.animate().alpha(1f).translationY(0f).setDuration(260).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Sets the distance from the view's top to the first baseline by changing the top padding. The
     * padding is the target height plus the negative ascent; when font padding is included, the
     * font's top is used instead of the ascent. For example, with top = -33 and a target of 40,
     * the top padding becomes 7. A target no larger than |ascent| leaves the padding alone,
     * because the padding would have to be zero or negative. Negative targets throw.
     */
    public static void setTopFontSpacing(TextView textView, int firstBaselineToTopHeight) {
        checkNonNegative(firstBaselineToTopHeight);
        if (Build.VERSION.SDK_INT >= 28) {
            TextHelper.setFirstBaselineToTopHeight(textView, firstBaselineToTopHeight);
            return;
        }
        Paint.FontMetricsInt fontMetrics = textView.getPaint().getFontMetricsInt();
        int ascent = fontMetrics.ascent;
        if (textView.getIncludeFontPadding()) {
            ascent = fontMetrics.top;
        }
        if (firstBaselineToTopHeight > Math.abs(ascent)) {
            textView.setPadding(textView.getPaddingLeft(), firstBaselineToTopHeight + ascent, textView.getPaddingRight(), textView.getPaddingBottom());
        }
    }

    /**
     * Adds a label and an EditText to box and returns the field. The field starts with the text
     * saved under "draft_" + key, and a PrefTextWatcher is attached with the same store and key.
     */
    public static EditText addDraftField(MainActivity activity, LinearLayout box, String label, int inputType, String key, int maxLen) {
        box.addView(createTextView(activity, label, 13.5f, R.color.head, 600), createTopMarginParams(activity, 14));
        EditText field = new EditText(activity);
        // Every type but TYPE_CLASS_PHONE has TYPE_CLASS_TEXT ORed in, so callers can pass flags or a
        // variation alone. For example,
        // TYPE_TEXT_VARIATION_EMAIL_ADDRESS (0x20) becomes 0x21.
        field.setInputType(inputType | (inputType != InputType.TYPE_CLASS_PHONE ? InputType.TYPE_CLASS_TEXT : 0));
        field.setTextSize(15.5f);
        field.setTypeface(getManropeTypeface(activity, 400));
        field.setTextColor(ContextCompat.getColor(activity, R.color.text));
        field.setHintTextColor(ContextCompat.getColor(activity, R.color.muted));
        field.setBackground(createBorderedDrawable(activity, ContextCompat.getColor(activity, R.color.surface2), dpToPx(activity, 14)));
        field.setPadding(dpToPx(activity, 14), dpToPx(activity, 12), dpToPx(activity, 14), dpToPx(activity, 12));
        field.setMinHeight(dpToPx(activity, 50));
        // This replaces any existing filters with a single length cap. Text typed or pasted past
        // maxLen is cut off.
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        field.setContentDescription(label);
        PrefsStore ps = new PrefsStore(activity);
        field.setText(ps.prefs.getString("draft_" + key, ""));
        field.addTextChangedListener(new PrefTextWatcher(ps, key));
        box.addView(field, createTopMarginParams(activity, 6));
        return field;
    }

    /**
     * The button is focusable when it has either kind of listener. It is clickable and pressable
     * only with click listeners, and long-clickable only when a non-null long-click listener is
     * given. Accessibility importance is 1 (yes) or 2 (no) to match. Only the flags are set here;
     * the long-click listener itself is not attached.
     */
    public static void updateClickableState(CheckableImageButton button, View.OnLongClickListener listener) {
        boolean hasOnClickListeners = button.hasOnClickListeners();
        boolean hasLongClickListener = listener != null;
        boolean clickable = hasOnClickListeners || hasLongClickListener;
        button.setFocusable(clickable);
        button.setClickable(hasOnClickListeners);
        button.setPressable(hasOnClickListeners);
        button.setLongClickable(hasLongClickListener);
        button.setImportantForAccessibility(clickable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * A width of 0 with weight 1 makes the view take whatever horizontal space the row has left.
     * The height -2 is WRAP_CONTENT.
     */
    public static LinearLayout.LayoutParams createLeftMarginParams(Context ctx, int leftDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params.leftMargin = dpToPx(ctx, leftDp);
        return params;
    }

    /**
     * Sets the distance from the last baseline to the view's bottom through the bottom padding,
     * which is the target minus the descent (or minus the font's bottom when font padding is on).
     * For example, a descent of 8 and a target of 20 give a padding of 12. A target no larger than
     * the descent leaves the padding alone. There is no SDK branch; the manual path always runs.
     */
    public static void setBottomFontSpacing(TextView textView, int lastBaselineToBottomHeight) {
        checkNonNegative(lastBaselineToBottomHeight);
        Paint.FontMetricsInt fontMetrics = textView.getPaint().getFontMetricsInt();
        int descent = fontMetrics.descent;
        if (textView.getIncludeFontPadding()) {
            descent = fontMetrics.bottom;
        }
        if (lastBaselineToBottomHeight > Math.abs(descent)) {
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), lastBaselineToBottomHeight - descent);
        }
    }

    /**
     * A non-zero resourceId means the attribute points to a color resource, which is resolved
     * through ContextCompat. Otherwise the raw data is taken as the color itself. The fallback is
     * returned only when the attribute does not resolve at all, so tv.data is used even if the
     * attribute is not a color.
     */
    public static int resolveThemeColor(Context context, int attrId, int fallback) {
        TypedValue tv = ThemeAttrs.resolveThemeAttr(context, attrId);
        Integer value = null;
        if (tv != null) {
            int resId = tv.resourceId;
            value = resId != 0 ? ContextCompat.getColor(context, resId) : tv.data;
        }
        return value != null ? value : fallback;
    }

    /**
     * Adds the difference between the wanted line height and the font's natural line height as
     * extra spacing, with a multiplier of 1. For example, a font height of 19 and a target of 24
     * add 5 px. A smaller target gives negative extra spacing. An equal target leaves the current
     * spacing untouched.
     */
    public static void setLineHeight(TextView textView, int lineHeight) {
        checkNonNegative(lineHeight);
        int fontHeight = textView.getPaint().getFontMetricsInt(null);
        if (lineHeight != fontHeight) {
            textView.setLineSpacing(lineHeight - fontHeight, 1.0f);
        }
    }

    /**
     * Same resolution as resolveThemeColor, except that a missing attribute is handled by
     * resolveAttrOrThrow, which receives the view's class name.
     */
    public static int resolveAttrColor(View view, int attrId) {
        Context ctx = view.getContext();
        TypedValue tv = ThemeAttrs.resolveAttrOrThrow(view.getContext(), attrId, view.getClass().getCanonicalName());
        int resId = tv.resourceId;
        return resId != 0 ? ContextCompat.getColor(ctx, resId) : tv.data;
    }

    /**
     * On SDK 26 and above the framework tooltip is used. Below that, a tooltip already showing for
     * this view is closed first. Empty or null text then removes any pending popup for the view
     * and turns off its long-click and hover handling. Non-empty text builds a new TooltipPopup
     * for the view; no reference to it is kept here.
     */
    public static void setTooltipText(View view, CharSequence charSequence) {
        if (Build.VERSION.SDK_INT >= 26) {
            TooltipHelper.setTooltipText(view, charSequence);
            return;
        }
        TooltipPopup tooltipPopup = TooltipPopup.shownTooltip;
        if (tooltipPopup != null && tooltipPopup.anchor == view) {
            TooltipPopup.setShown(null);
        }
        if (TextUtils.isEmpty(charSequence)) {
            TooltipPopup pendingPopup = TooltipPopup.pendingTooltip;
            if (pendingPopup != null && pendingPopup.anchor == view) {
                pendingPopup.dismiss();
            }
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setOnHoverListener(null);
            return;
        }
        new TooltipPopup(view, charSequence);
    }

    /**
     * Looks the list up in a two-level cache keyed by Resources and Theme and then by resource id.
     * An entry is used only if it was stored under an equal Configuration and the same theme hash,
     * with 0 standing for a null theme. A stale entry is removed while the lock is held. The lock
     * covers only the lookup, so two threads can both miss and inflate the same list.
     */
    public static ColorStateList getColorStateListCompat(Context ctx, int resId) {
        Resources res = ctx.getResources();
        Resources.Theme theme = ctx.getTheme();
        ResourceKey key = new ResourceKey(res, theme);
        Object lock = ResourceLoader.cacheLock;
        ColorStateList cached = null;
        synchronized (lock) {
            SparseArray sparseArray = (SparseArray) ResourceLoader.colorCache.get(key);
            if (sparseArray != null && sparseArray.size() > 0) {
                ColorCacheEntry colorCacheEntry = (ColorCacheEntry) sparseArray.get(resId);
                if (colorCacheEntry != null) {
                    if (colorCacheEntry.config.equals(res.getConfiguration())
                            && (theme == null && colorCacheEntry.themeHash == 0
                            || theme != null && colorCacheEntry.themeHash == theme.hashCode())) {
                        cached = colorCacheEntry.colorStateList;
                    } else {
                        sparseArray.remove(resId);
                    }
                }
            }
        }
        if (cached != null) {
            return cached;
        }
        // The TypedValue for each thread is reused to avoid allocating one on every miss. getValue
        // resolves references, so type describes the final value.
        ThreadLocal threadLocal = ResourceLoader.typedValueCache;
        TypedValue typedValueLocal = (TypedValue) threadLocal.get();
        if (typedValueLocal == null) {
            typedValueLocal = new TypedValue();
            threadLocal.set(typedValueLocal);
        }
        res.getValue(resId, typedValueLocal, true);
        int type = typedValueLocal.type;
        ColorStateList colorStateList = null;
        // Types 28 to 31 are TypedValue.TYPE_FIRST_COLOR_INT to TYPE_LAST_COLOR_INT, which are
        // plain color literals with no XML behind them. They skip inflation and go to
        // DefaultColorLoader. Other types are parsed as color-state-list XML, and only a
        // successful inflation is cached.
        if (type < 28 || type > 31) {
            XmlResourceParser xml = res.getXml(resId);
            try {
                colorStateList = ColorStateListInflater.inflate(res, xml, theme);
            } catch (Exception e) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            } finally {
                xml.close();
            }
        }
        if (colorStateList != null) {
            ResourceLoader.cacheColorStateList(key, resId, colorStateList, theme);
            return colorStateList;
        }
        return DefaultColorLoader.loadColorStateList(res, resId, theme);
    }

    /**
     * Each JSON object becomes a row: a 36 dp gold pill badge next to a title and body text. The
     * badge shows item[vkey] in smaller 11.5 sp text when vkey is given; otherwise it shows the
     * 1-based position.
     */
    public static LinearLayout buildNumberedList(MainActivity activity, JSONArray items, String vkey) {
        LinearLayout out = createVerticalLayout(activity);
        for (int idx = 0; idx < items.length(); idx++) {
            JSONObject item = items.optJSONObject(idx);
            // Entries that are not objects are skipped, but idx still advances. For items [obj,
            // "x", obj], the badges read 1 and 3. If the first entry is skipped, the first row
            // added still gets the 16 dp top margin.
            if (item == null) {
                continue;
            }
            LinearLayout row = createHorizontalLayout(activity);
            row.setGravity(Gravity.TOP);
            TextView badge = createTextView(activity,
                    vkey != null ? item.optString(vkey) : String.valueOf(idx + 1),
                    vkey != null ? 11.5f : 15f, R.color.text, 800);
            // The badge text uses a fixed dark color instead of a resource, so it is the same in
            // light and dark mode against the gold fill.
            badge.setTextColor(0xFF14213A);
            badge.setGravity(Gravity.CENTER);
            badge.setSingleLine(true);
            // A 999 dp corner radius is larger than half the 36 dp height, which makes the badge a
            // full pill shape.
            badge.setBackground(createRoundedDrawable(ContextCompat.getColor(activity, R.color.gold), dpToPx(activity, 999)));
            badge.setPadding(dpToPx(activity, 8), 0, dpToPx(activity, 8), 0);
            badge.setMinWidth(dpToPx(activity, 36));
            badge.setMinHeight(dpToPx(activity, 36));
            row.addView(badge, new LinearLayout.LayoutParams(-2, dpToPx(activity, 36)));
            LinearLayout text = createVerticalLayout(activity);
            text.addView(createTextView(activity, item.optString("title"), 16f, R.color.head, 700));
            text.addView(createBodyText(activity, item.optString("text"), 14f), createTopMarginParams(activity, 3));
            row.addView(text, createLeftMarginParams(activity, 14));
            out.addView(row, createTopMarginParams(activity, idx == 0 ? 0 : 16));
        }
        return out;
    }

    /**
     * Reports a drawable's color as a ColorStateList: a single color for ColorDrawable, and the
     * drawable's own list for ColorStateListDrawable on SDK 29 and above. All other drawables give
     * null.
     */
    public static ColorStateList getDrawableTint(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        }
        if (Build.VERSION.SDK_INT >= 29 && (drawable instanceof ColorStateListDrawable)) {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        }
        return null;
    }

    /**
     * Picks the second string only when the stored language is "ne". The preference is read again
     * on each call.
     */
    public static String localized(Context context, String english, String nepali) {
        return isNepali(context) ? nepali : english;
    }

    /**
     * Below SDK 31 the distance is always reported as 0.
     */
    public static float getEdgeEffectDistance(EdgeEffect edgeEffect) {
        return Build.VERSION.SDK_INT >= 31 ? EdgeEffectHelper.getDistance(edgeEffect) : 0.0f;
    }

    /**
     * Makes a view tappable. A ripple is added as the foreground, the click listener is wrapped in
     * a ForwardingClickListener with argument 4, and a PressScaleListener handles touch. This
     * replaces any foreground, click listener or touch listener the view already had.
     */
    public static void makeClickable(View v, View.OnClickListener onClickListener) {
        v.setClickable(true);
        v.setFocusable(true);
        // The ripple is translucent white in dark mode and a translucent dark blue in light mode,
        // with alpha 0x33 and 0x1F respectively.
        int ripple = isDarkMode(v.getContext()) ? 0x33FFFFFF : 0x1F14284A;
        Drawable mask;
        if (v.getBackground() != null) {
            // The mask is a fresh mutable copy of the current background, so the ripple keeps the
            // background's shape. When the background has no constant state the mask is null. A
            // view with no background gets a white 20 dp rounded mask; only its alpha affects the
            // ripple.
            mask = v.getBackground().getConstantState() != null
                    ? v.getBackground().getConstantState().newDrawable().mutate() : null;
        } else {
            mask = createRoundedDrawable(Color.WHITE, dpToPx(v.getContext(), 20));
        }
        v.setForeground(new RippleDrawable(ColorStateList.valueOf(ripple), null, mask));
        v.setOnClickListener(new ForwardingClickListener(4, onClickListener));
        v.setOnTouchListener(new PressScaleListener());
    }

    /**
     * Base factory for every text view here. Size is in sp, color comes from a color resource and
     * weight chooses one of the cached typefaces. Sizes of 20 sp and up get a tighter 1.1 line
     * multiplier, and smaller text gets 1.38.
     */
    public static TextView createTextView(Context ctx, CharSequence text, float spSize, int colorRes, int weight) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
        tv.setTextColor(ContextCompat.getColor(ctx, colorRes));
        tv.setTypeface(getManropeTypeface(ctx, weight));
        tv.setLineSpacing(0f, spSize >= 20f ? 1.1f : 1.38f);
        tv.setIncludeFontPadding(true);
        tv.setBreakStrategy(android.text.Layout.BREAK_STRATEGY_HIGH_QUALITY);
        tv.setHyphenationFrequency(android.text.Layout.HYPHENATION_FREQUENCY_NORMAL);
        return tv;
    }

    /**
     * Returns the wrapper class for a primitive type and returns any other class unchanged. The
     * switch tests the name's hash and then confirms with equals, because different strings can
     * share a hash. A name that matches no case falls through and is returned as is.
     */
    public static final Class toBoxedClass(KClassType kClassType) {
        Class<?> type = ((KClassImpl) kClassType).javaClass();
        if (!type.isPrimitive()) {
            return type;
        }
        String name = type.getName();
        switch (name.hashCode()) {
            case -1325958191:
                if (name.equals("double")) {
                    return Double.class;
                }
                break;
            case 104431:
                if (name.equals("int")) {
                    return Integer.class;
                }
                break;
            case 3039496:
                if (name.equals("byte")) {
                    return Byte.class;
                }
                break;
            case 3052374:
                if (name.equals("char")) {
                    return Character.class;
                }
                break;
            case 3327612:
                if (name.equals("long")) {
                    return Long.class;
                }
                break;
            case 3625364:
                if (name.equals("void")) {
                    return Void.class;
                }
                break;
            case 64711720:
                if (name.equals("boolean")) {
                    return Boolean.class;
                }
                break;
            case 97526364:
                if (name.equals("float")) {
                    return Float.class;
                }
                break;
            case 109413500:
                if (name.equals("short")) {
                    return Short.class;
                }
                break;
        }
        return type;
    }

    /**
     * The icon's params cast to LinearLayout.LayoutParams because createIcon always sets that
     * type. The 2 dp top margin moves it down next to the top-aligned paragraph.
     */
    public static LinearLayout createCheckItem(Context context, String text) {
        LinearLayout row = createHorizontalLayout(context);
        row.setGravity(Gravity.TOP);
        ImageView ic = createIcon(context, R.drawable.ic_check, ContextCompat.getColor(context, R.color.gold), 20);
        ((LinearLayout.LayoutParams) ic.getLayoutParams()).topMargin = dpToPx(context, 2);
        row.addView(ic);
        row.addView(createParagraphText(context, text), createLeftMarginParams(context, 12));
        return row;
    }

    /**
     * Collects the paint, text direction, break strategy and hyphenation frequency that the view
     * lays text out with. On SDK 28 and above the framework's own parameters are wrapped. The
     * paint is copied so that later changes to the view's paint do not reach the result.
     */
    public static TextLayoutParams createStaticLayout(AppTextView tv) {
        if (Build.VERSION.SDK_INT >= 28) {
            return new TextLayoutParams(TextHelper.getParams(tv));
        }
        TextPaint tp = new TextPaint(tv.getPaint());
        TextDirectionHeuristic dh;
        int sdk = Build.VERSION.SDK_INT;
        int breakStrategy = TextMetricsHelper.getBreakStrategy(tv);
        int hyphFreq = TextMetricsHelper.getHyphenationFrequency(tv);
        // Password fields are always laid out left to right, whatever their content.
        if (tv.getTransformationMethod() instanceof PasswordTransformationMethod) {
            dh = TextDirectionHeuristics.LTR;
        } else if (sdk >= 28 && (tv.getInputType() & 15) == 3) {
            byte directionality = Character.getDirectionality(TextHelper.getLanguageTags(LocaleWrapper.wrap(tv.getTextLocale()))[0].codePointAt(0));
            dh = (directionality == 1 || directionality == 2) ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
        } else {
            boolean isRtl = tv.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            // Values 2 to 7 are View.TEXT_DIRECTION_ANY_RTL, LTR, RTL, LOCALE, FIRST_STRONG_LTR
            // and FIRST_STRONG_RTL. Any other value, including inherit and plain first-strong,
            // falls back to first-strong in the view's layout direction.
            switch (tv.getTextDirection()) {
                case 2:
                    dh = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                case 3:
                    dh = TextDirectionHeuristics.LTR;
                    break;
                case 4:
                    dh = TextDirectionHeuristics.RTL;
                    break;
                case 5:
                    dh = TextDirectionHeuristics.LOCALE;
                    break;
                case 6:
                    dh = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
                case 7:
                    dh = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                default:
                    dh = isRtl ? TextDirectionHeuristics.FIRSTSTRONG_RTL
                            : TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
            }
        }
        return new TextLayoutParams(tp, dh, breakStrategy, hyphFreq);
    }

    /**
     * Corner radius and padding grow with the icon size, at 32% and 24% of it. For a 40 dp badge
     * that means a 12.8 dp radius and 9.6 dp of padding on each side, leaving about 20.8 dp for
     * the glyph.
     */
    public static ImageView createIconBadge(Context ctx, int iconRes, int bgColor, int iconColor, int sizeDp) {
        ImageView icon = createIcon(ctx, iconRes, iconColor, sizeDp);
        icon.setBackground(createRoundedDrawable(bgColor, dpToPx(ctx, sizeDp * 0.32f)));
        int pad = dpToPx(ctx, sizeDp * 0.24f);
        icon.setPadding(pad, pad, pad, pad);
        return icon;
    }

    /**
     * Starts from a weight-700 text view and then swaps in the serif heading face with slightly
     * tighter letter spacing.
     */
    public static TextView createHeadingView(Context ctx, CharSequence text, float spSize) {
        TextView heading = createTextView(ctx, text, spSize, R.color.head, 700);
        heading.setTypeface(getFrauncesTypeface(ctx));
        heading.setLetterSpacing(-0.01f);
        return heading;
    }

    /**
     * Turns a single-bit flag from 1 to 256 into its bit position from 0 to 8. For example, 16
     * becomes 4. Zero, combined bits such as 3, and any higher bit throw IllegalArgumentException.
     */
    public static int flagToIndex(int type) {
        if (type == 1) {
            return 0;
        }
        if (type == 2) {
            return 1;
        }
        if (type == 4) {
            return 2;
        }
        if (type == 8) {
            return 3;
        }
        if (type == 16) {
            return 4;
        }
        if (type == 32) {
            return 5;
        }
        if (type == 64) {
            return 6;
        }
        if (type == 128) {
            return 7;
        }
        if (type != 256) {
            throw new IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + type);
        }
        return 8;
    }

    /**
     * Two-color gradient from the top-left corner to the bottom-right corner, with 24 dp corners,
     * used behind buildHeroPanel.
     */
    public static GradientDrawable createHeroBackground(Context ctx) {
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{ContextCompat.getColor(ctx, R.color.hero_a), ContextCompat.getColor(ctx, R.color.hero_b)});
        gradient.setCornerRadius(dpToPx(ctx, 24));
        return gradient;
    }

    /**
     * Gives back the callback that an ActionModeWrapper holds. Any other callback is returned
     * unchanged, and so is a wrapper below SDK 26.
     */
    public static ActionMode.Callback unwrapActionModeCallback(ActionMode.Callback callback) {
        return (callback instanceof ActionModeWrapper && Build.VERSION.SDK_INT >= 26)
                ? ((ActionModeWrapper) callback).wrapped : callback;
    }

    /**
     * The language lives in the private "feen_hub" preferences under "lang", with "en" as the
     * default. Going through the application context gives the same preferences file whatever
     * Context is passed.
     */
    public static boolean isNepali(Context ctx) {
        return "ne".equals(ctx.getApplicationContext()
                .getSharedPreferences("feen_hub", Context.MODE_PRIVATE).getString("lang", "en"));
    }

    /**
     * Creates a square icon tinted with one color. It comes with LinearLayout params already set,
     * which createCheckItem relies on when it casts them.
     */
    public static ImageView createIcon(Context ctx, int drawableRes, int tintColor, int dpSize) {
        ImageView iv = new ImageView(ctx);
        iv.setImageResource(drawableRes);
        iv.setImageTintList(ColorStateList.valueOf(tintColor));
        iv.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(ctx, dpSize), dpToPx(ctx, dpSize)));
        return iv;
    }

    /**
     * Params that wrap content in both directions, with only a left margin.
     */
    public static LinearLayout.LayoutParams createWrapLayoutParams(Context ctx, int leftDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dpToPx(ctx, leftDp);
        return params;
    }

    /**
     * Wraps the callback only on SDK 26 and 27, and only when it is non-null and not already
     * wrapped. unwrapActionModeCallback undoes this.
     */
    public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView tv) {
        int sdk = Build.VERSION.SDK_INT;
        return (sdk >= 26 && sdk <= 27 && !(callback instanceof ActionModeWrapper) && callback != null)
                ? new ActionModeWrapper(callback, tv) : callback;
    }

    /**
     * Renames mark tags to feenmark before HtmlCompat.fromHtml is called with a MarkTagHandler colored with the
     * hi resource.
     */
    public static SpannableStringBuilder parseMarkupText(MainActivity activity, String html) {
        html = html.replace("<mark>", "<feenmark>").replace("</mark>", "</feenmark>");
        Spanned spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, null,
                new MarkTagHandler(ContextCompat.getColor(activity, R.color.hi)));
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // Each URLSpan is swapped for a LinkSpan over the same start and end, so tapping a link
        // goes through LinkSpan with the activity.
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span), end = builder.getSpanEnd(span);
            String url = span.getURL();
            builder.removeSpan(span);
            builder.setSpan(new LinkSpan(activity, url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Trailing whitespace is trimmed off the end, so "Hi\n\n" becomes "Hi". This removes blank
        // space the markup leaves at the end of the text.
        while (builder.length() > 0 && Character.isWhitespace(builder.charAt(builder.length() - 1))) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder;
    }

    /**
     * Directions 17, 33, 66 and 130 are View.FOCUS_LEFT, FOCUS_UP, FOCUS_RIGHT and FOCUS_DOWN. For
     * FOCUS_DOWN, rect2 counts when it starts below rect's top (or at or below its bottom) and
     * ends below rect's bottom. For example, rect 0 to 100 and rect2 50 to 150 give true, because
     * 0 < 50 and 100 < 150.
     */
    public static boolean isInDirection(int direction, Rect rect, Rect rect2) {
        if (direction != 17) {
            if (direction != 33) {
                if (direction != 66) {
                    if (direction != 130) {
                        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    }
                    int top = rect.top;
                    int otherTop = rect2.top;
                    return (top < otherTop || rect.bottom <= otherTop) && rect.bottom < rect2.bottom;
                }
                int left = rect.left;
                int otherLeft = rect2.left;
                return (left < otherLeft || rect.right <= otherLeft) && rect.right < rect2.right;
            }
            int bottom = rect.bottom;
            int otherBottom = rect2.bottom;
            return (bottom > otherBottom || rect.top >= otherBottom) && rect.top > rect2.top;
        }
        int right = rect.right;
        int otherRight = rect2.right;
        return (right > otherRight || rect.left >= otherRight) && rect.left > rect2.left;
    }

    /**
     * Reports whether a color is light. The color 0 is treated as not light right away; for every
     * other color alpha is ignored. Each channel is converted from sRGB to linear and then to CIE
     * XYZ, and only the Y (relative luminance) value decides the result. Mid-gray 0x808080 gives a
     * linear value of about 0.216 per channel, so Y is about 21.6 and the result is false. White
     * gives Y = 100 and true. The xyz array is reused per thread.
     */
    public static boolean isLightColor(int color) {
        if (color != 0) {
            ThreadLocal threadLocal = ColorMath.xyzCache;
            double[] xyz = (double[]) threadLocal.get();
            if (xyz == null) {
                xyz = new double[3];
                threadLocal.set(xyz);
            }
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            if (xyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            double redLinear = red / 255.0d;
            if (redLinear < 0.04045d) {
                redLinear /= 12.92d;
            } else {
                redLinear = Math.pow((redLinear + 0.055d) / 1.055d, 2.4d);
            }
            double greenLinear = green / 255.0d;
            if (greenLinear < 0.04045d) {
                greenLinear /= 12.92d;
            } else {
                greenLinear = Math.pow((greenLinear + 0.055d) / 1.055d, 2.4d);
            }
            double blueLinear = blue / 255.0d;
            if (blueLinear < 0.04045d) {
                blueLinear /= 12.92d;
            } else {
                blueLinear = Math.pow((blueLinear + 0.055d) / 1.055d, 2.4d);
            }
            xyz[0] = (0.1805d * blueLinear + (0.3576d * greenLinear + 0.4124d * redLinear)) * 100.0d;
            xyz[1] = (0.0722d * blueLinear + (0.7152d * greenLinear + 0.2126d * redLinear)) * 100.0d;
            xyz[2] = (blueLinear * 0.9505d + (greenLinear * 0.1192d + redLinear * 0.0193d)) * 100.0d;
            if (xyz[1] / 100.0d > 0.5d) {
                return true;
            }
        }
        return false;
    }

    /**
     * Upper-casing with Locale.ROOT gives the same letters whatever the device locale is. The wide
     * 0.14 em tracking suits the small 11.5 sp label.
     */
    public static TextView createSectionLabel(Context ctx, String text) {
        TextView tv = createTextView(ctx, text.toUpperCase(Locale.ROOT), 11.5f, R.color.gold_text, 800);
        tv.setLetterSpacing(0.14f);
        return tv;
    }

    /**
     * Scales the foreground's alpha by alphaMultiplier and composites the result over the
     * background. For an opaque foreground and a multiplier of 0.5, the alpha becomes round(127.5)
     * = 128.
     */
    public static int blendColor(int backgroundColor, int foregroundColor, float alphaMultiplier) {
        return ColorMath.compositeColors(ColorMath.withAlpha(foregroundColor,
                Math.round(Color.alpha(foregroundColor) * alphaMultiplier)), backgroundColor);
    }

    /**
     * A row with an optional icon badge (iconRes 0 leaves it out and shrinks the text margin to 2
     * dp), a title, and a subtitle cut to three lines with an ellipsis. The chevron and the click
     * handling are added only when onClick is non-null, so a null listener gives a static row.
     */
    public static LinearLayout createOptionCard(Context ctx, int iconRes, String title,
                                                String subtitle, View.OnClickListener onClick) {
        LinearLayout row = createHorizontalLayout(ctx);
        row.setPadding(dpToPx(ctx, 14), dpToPx(ctx, 12), dpToPx(ctx, 12), dpToPx(ctx, 12));
        row.setMinimumHeight(dpToPx(ctx, 60));
        row.setBackground(createBorderedDrawable(ctx, ContextCompat.getColor(ctx, R.color.surface), dpToPx(ctx, 18)));

        if (iconRes != 0) {
            row.addView(createIconBadge(ctx, iconRes,
                    ContextCompat.getColor(ctx, R.color.chip), ContextCompat.getColor(ctx, R.color.primary), 40));
        }

        LinearLayout text = createVerticalLayout(ctx);
        text.addView(createTextView(ctx, title, 15.5f, R.color.head, 700));
        if (subtitle != null && !subtitle.isEmpty()) {
            TextView sub = createBodyText(ctx, subtitle, 13f);
            sub.setMaxLines(3);
            sub.setEllipsize(TextUtils.TruncateAt.END);
            text.addView(sub, createTopMarginParams(ctx, 2));
        }
        row.addView(text, createLeftMarginParams(ctx, iconRes != 0 ? 14 : 2));

        if (onClick != null) {
            row.addView(createIcon(ctx, R.drawable.ic_chevron, ContextCompat.getColor(ctx, R.color.muted), 22),
                    createWrapLayoutParams(ctx, 8));
            makeClickable(row, onClick);
        }
        return row;
    }

    /**
     * Full-width, wrap-height params with a top margin, used for almost every vertical stack here.
     */
    public static LinearLayout.LayoutParams createTopMarginParams(Context ctx, int topDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dpToPx(ctx, topDp);
        return params;
    }

    /**
     * Gap along the direction of travel between rect's leading edge and the near edge of rect2,
     * with overlaps counted as 0. For example, with FOCUS_DOWN, rect.bottom 100 and rect2.top 130
     * give 30.
     */
    public static int getDistanceInDirection(int direction, Rect rect, Rect rect2) {
        if (direction != 17) {
            if (direction == 33) {
                return Math.max(0, rect.top - rect2.bottom);
            }
            if (direction == 66) {
                return Math.max(0, rect2.left - rect.right);
            }
            if (direction != 130) {
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
            }
            return Math.max(0, rect2.top - rect.bottom);
        }
        return Math.max(0, rect.left - rect2.right);
    }

    /**
     * Distance between the two centers across the direction of travel: horizontal centers for up
     * and down, vertical centers for left and right. Halves use integer division, so odd sizes
     * round down.
     */
    public static int getCenterDistanceInDirection(int direction, Rect rect, Rect rect2) {
        if (direction != 17) {
            if (direction == 33 || direction == 130) {
                return Math.abs((rect.width() / 2 + rect.left) - (rect2.width() / 2 + rect2.left));
            }
            if (direction != 66) {
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
            }
        }
        return Math.abs((rect.height() / 2 + rect.top) - (rect2.height() / 2 + rect2.top));
    }

    /**
     * Secondary text in the muted color at weight 400.
     */
    public static TextView createBodyText(Context ctx, String text, float spSize) {
        return createTextView(ctx, text, spSize, R.color.muted, 400);
    }

    /**
     * The about page has a brand card, the company card from buildCompanyInfo and three option
     * cards. The appearance card has no listener, so makeClickable is never called for it and it
     * stays inert.
     */
    public static LinearLayout buildAboutPage(MainActivity activity) {
        LinearLayout box = createVerticalLayout(activity);
        LinearLayout brand = createCard(activity);
        brand.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView logo = new ImageView(activity);
        logo.setImageResource(R.drawable.brand_mark);
        brand.addView(logo, new LinearLayout.LayoutParams(dpToPx(activity, 84), dpToPx(activity, 84)));
        TextView name = createHeadingView(activity, "Larkspur Hub", 24);
        name.setGravity(Gravity.CENTER);
        brand.addView(name, createTopMarginParams(activity, 10));
        TextView ver = createBodyText(activity, (isNepali(activity) ? "संस्करण " : "Version ") + "1.0 Pro", 13);
        ver.setGravity(Gravity.CENTER);
        brand.addView(ver, createTopMarginParams(activity, 2));
        TextView desc = createParagraphText(activity, isNepali(activity)
                ? "Larkspur Hub सबै Larkspur वेबसाइटको आधिकारिक सूची हो, ताकि तपाईं सधैँ सही साइटमा पुग्नुहुन्छ। संस्थापक रमेश अधिकारी।"
                : "Larkspur Hub is the official directory of every Larkspur website, so you always reach the real one. Founded by Ramesh Adhikari.");
        desc.setGravity(Gravity.CENTER);
        brand.addView(desc, createTopMarginParams(activity, 12));
        box.addView(brand, createTopMarginParams(activity, 8));
        box.addView(buildCompanyInfo(activity), createTopMarginParams(activity, 14));
        box.addView(createOptionCard(activity, R.drawable.ic_help,
                        localized(activity, "Help and report a problem", "सहयोग र समस्या रिपोर्ट"),
                        localized(activity, "Call, WhatsApp or send us a message", "फोन, WhatsApp वा सन्देश"),
                        new HelpClickListener(activity, 7)),
                createTopMarginParams(activity, 14));
        box.addView(createOptionCard(activity, R.drawable.ic_shield, localized(activity, "Privacy", "गोपनीयता"),
                        localized(activity, "What this app keeps and sends", "यो एपले के राख्छ र के पठाउँछ"),
                        new HelpClickListener(activity, 8)),
                createTopMarginParams(activity, 10));
        box.addView(createOptionCard(activity, R.drawable.ic_moon, localized(activity, "Appearance", "देखावट"),
                localized(activity, "Follows your phone's light or dark mode", "फोनको उज्यालो/अँध्यारो अनुसार"), null),
                createTopMarginParams(activity, 10));
        TextView tail = createBodyText(activity, "Made by Larkspur Holdings · Kathmandu, Nepal", 12.5f);
        tail.setGravity(Gravity.CENTER);
        box.addView(tail, createTopMarginParams(activity, 24));
        return activity.createPageLayout(localized(activity, "About", "बारेमा"), box, false, false);
    }

    /**
     * Tints the button's drawable for the current state. mutate is called first so the tint does
     * not spread to other drawables that share its state. A stateful list is resolved against the
     * layout's drawable state followed by the button's, so the states of both count, and it is
     * then applied as a single-color list. A null or stateless list is applied unchanged.
     */
    public static void applyEndIconTint(TextInputLayout inputLayout, CheckableImageButton button,
                                        ColorStateList iconColor, PorterDuff.Mode tintMode) {
        Drawable drawable = button.getDrawable();
        if (drawable != null) {
            drawable = drawable.mutate();
            if (iconColor != null && iconColor.isStateful()) {
                int[] layoutState = inputLayout.getDrawableState();
                int[] buttonState = button.getDrawableState();
                int n = layoutState.length;
                int[] merged = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
                System.arraycopy(buttonState, 0, merged, n, buttonState.length);
                int resolved = iconColor.getColorForState(merged, iconColor.getDefaultColor());
                DrawableHelper.setTint(drawable, ColorStateList.valueOf(resolved));
            } else {
                DrawableHelper.setTint(drawable, iconColor);
            }
            if (tintMode != null) {
                DrawableHelper.setTintMode(drawable, tintMode);
            }
        }
        // The image is replaced only when mutate returned a different object. With no drawable,
        // both sides are null and nothing is set.
        if (button.getDrawable() != drawable) {
            button.setImageDrawable(drawable);
        }
    }

    /**
     * Reads the night bit of the current configuration, so it follows the system or configuration
     * mode rather than any app preference.
     */
    public static boolean isDarkMode(Context ctx) {
        int mode = ctx.getResources().getConfiguration().uiMode &
                android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return mode == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Decides whether rect2 is a better focus target than rect3 from source rect. rect2 must be in
     * rect's beam and rect3 must not. If so, rect2 wins when rect3 is not fully in the direction
     * of travel, or when the direction is horizontal.
     */
    public static boolean isBestCandidate(int direction, Rect rect, Rect rect2, Rect rect3) {
        boolean rect2InBeam = overlapsInDirection(direction, rect, rect2);
        if (overlapsInDirection(direction, rect, rect3) || !rect2InBeam) {
            return false;
        }
        if (direction != 17) {
            if (direction != 33) {
                if (direction != 66) {
                    if (direction != 130) {
                        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    }
                    if (rect.bottom > rect3.top) {
                        return true;
                    }
                } else if (rect.right > rect3.left) {
                    return true;
                }
            } else if (rect.top < rect3.bottom) {
                return true;
            }
        } else if (rect.left < rect3.right) {
            return true;
        }
        // For up and down, rect2 also wins when its gap is smaller than the distance to rect3's
        // far edge, with that distance at least 1. For example, going up from top 200: rect2 with
        // bottom 150 has a gap of 50, rect3 with top 120 is 80 away, and 50 < 80 gives true.
        if (direction != 17 && direction != 66) {
            int distanceInDirection = getDistanceInDirection(direction, rect, rect2);
            int farEdge;
            int nearEdge;
            if (direction != 17) {
                if (direction != 33) {
                    if (direction != 66) {
                        if (direction != 130) {
                            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        }
                        farEdge = rect3.bottom;
                        nearEdge = rect.bottom;
                    } else {
                        farEdge = rect3.right;
                        nearEdge = rect.right;
                    }
                } else {
                    farEdge = rect.top;
                    nearEdge = rect3.top;
                }
            } else {
                farEdge = rect.left;
                nearEdge = rect3.left;
            }
            if (distanceInDirection >= Math.max(1, farEdge - nearEdge)) {
                return false;
            }
        }
        return true;
    }

    public static void applyEditorHint(EditorInfo editorInfo, InputConnection inputConnection, TextView textView) {
        if (inputConnection != null && editorInfo.hintText == null) {
            // walks up the parents without taking a hint from any of them
            ViewParent parent = textView.getParent();
            while (parent instanceof View) {
                parent = parent.getParent();
            }
        }
    }

    /**
     * Checks overlap on the cross axis: vertical spans for left and right, horizontal spans for up
     * and down. Edges are inclusive, so spans that only touch count as overlapping. For example,
     * top 0 to 100 against 100 to 200 returns true.
     */
    public static boolean overlapsInDirection(int direction, Rect rect, Rect rect2) {
        if (direction == 17 || direction == 33 || direction == 66 || direction == 130) {
            return direction == 17 || direction == 66 ? rect2.bottom >= rect.top && rect2.top <= rect.bottom : rect2.right >= rect.left && rect2.left <= rect.right;
        }
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    /**
     * On SDK 31 and above the helper reports how much of the pull it used. The fallback applies
     * the pull and always reports the whole deltaDistance as used.
     */
    public static float onEdgeEffectPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectHelper.onPull(edgeEffect, deltaDistance, displacement);
        }
        EdgeEffectFallback.pull(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * Main reading text: 15.5 sp at weight 400 in the text color.
     */
    public static TextView createParagraphText(Context ctx, CharSequence text) {
        return createTextView(ctx, text, 15.5f, R.color.text, 400);
    }

    /**
     * Rebuilds the form from scratch inside box, removing earlier children first, so it can be
     * called again on the same container. Each field starts with its saved draft. Each sites entry
     * is a String[] whose [0] is matched against the selection and whose [1] is the chip label.
     */
    public static void buildContactForm(MainActivity activity, LinearLayout box, ArrayList sites) {
        box.removeAllViews();
        PrefsStore ps = new PrefsStore(activity);
        box.addView(createTextView(activity, localized(activity, "Send a message", "सन्देश पठाउनुहोस्"), 18, R.color.head, 700));
        box.addView(createBodyText(activity, localized(activity,
                        "Fields with * are needed. Your details go only to the Larkspur team.",
                        "* भएका खाली भर्नुपर्छ। तपाईंको विवरण Larkspur टिमलाई मात्र जान्छ।"), 13),
                createTopMarginParams(activity, 4));

        EditText name = addDraftField(activity, box, localized(activity, "Your name *", "तपाईंको नाम *"),
                InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, "name", 120);
        EditText phone = addDraftField(activity, box, localized(activity, "Phone or WhatsApp number *",
                        "फोन वा WhatsApp नम्बर *"),
                InputType.TYPE_CLASS_PHONE, "phone", 20);
        EditText email = addDraftField(activity, box, localized(activity, "Email (optional)", "इमेल (ऐच्छिक)"),
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "email", 160);

        // a site handed over by the caller wins over the saved draft, and is used once
        final String[] selectedSite = {pendingServiceName != null
                ? pendingServiceName : ps.prefs.getString("draft_" + "service", "")};
        pendingServiceName = null;

        // The site picker appears only when sites is non-empty. The chip whose id equals the
        // current selection is drawn as selected.
        if (!sites.isEmpty()) {
            box.addView(createTextView(activity, localized(activity, "Which site is it about?",
                    "कुन साइटबारे?"), 14, R.color.head, 700), createTopMarginParams(activity, 16));
            TagFlowLayout wrap = new TagFlowLayout(activity, dpToPx(activity, 8), dpToPx(activity, 8));
            ArrayList<TextView> chips = new ArrayList<>();
            for (Object entry : sites) {
                String[] site = (String[]) entry;
                TextView chip = createChip(activity, site[1], site[0].equals(selectedSite[0]));
                chip.setTag(site);
                chips.add(chip);
                wrap.addView(chip);
            }
            // Listeners are attached only after every chip exists, because each one receives the
            // complete chips list.
            for (TextView chip : chips) {
                chip.setOnClickListener(new ResultClickListener(selectedSite, ps, chips, activity, 0));
            }
            box.addView(wrap, createTopMarginParams(activity, 8));
        }

        EditText message = addDraftField(activity, box, localized(activity, "Message", "सन्देश"),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE, "message", 3000);
        // At least four lines tall, with text anchored to the top-start corner so typing starts at
        // the top of the taller box.
        message.setMinLines(4);
        message.setGravity(Gravity.TOP | Gravity.START);

        // The status line starts out hidden. Its color is picked by mode, and it is handed to the
        // submit listener.
        TextView status = createTextView(activity, "", 13.5f, R.color.text, 600);
        status.setTextColor(isDarkMode(activity) ? 0xFFFF9A8A : 0xFFB3261E);
        status.setVisibility(View.GONE);
        box.addView(status, createTopMarginParams(activity, 12));

        // The submit listener is built before the button exists, so it gets a one-element holder
        // that is filled straight after createButton returns.
        LinearLayout[] sendBtnRef = new LinearLayout[1];
        LinearLayout send = createButton(activity, localized(activity, "Send message", "सन्देश पठाउनुहोस्"),
                R.drawable.ic_send, 1, new ContactFormSubmitListener(name, phone, email, activity, status, message, selectedSite, sites, sendBtnRef, ps, box));
        sendBtnRef[0] = send;
        box.addView(send, createTopMarginParams(activity, 8));
    }

    /**
     * The 22 dp minimum width on the number keeps the step text in the same column across rows.
     */
    public static LinearLayout createNumberedStep(MainActivity activity, String number, String html) {
        LinearLayout row = createHorizontalLayout(activity);
        row.setGravity(Gravity.TOP);
        TextView num = createTextView(activity, number, 16, R.color.gold_text, 800);
        num.setMinWidth(dpToPx(activity, 22));
        row.addView(num);
        row.addView(createLinkedText(activity, html, 16, R.color.text, 400), createLeftMarginParams(activity, 6));
        return row;
    }

    /**
     * Pill-shaped button. Variant 1 is gold with a fixed dark label, 2 is a transparent outline, 3
     * uses the chip color, and any other value uses the primary color with a label chosen by mode.
     * The icon and label take the foreground color.
     */
    public static LinearLayout createButton(Context ctx, String text, int iconRes, int variant,
                                            View.OnClickListener onClick) {
        LinearLayout btn = createHorizontalLayout(ctx);
        btn.setGravity(Gravity.CENTER);
        btn.setMinimumHeight(dpToPx(ctx, 50));
        btn.setPadding(dpToPx(ctx, 18), dpToPx(ctx, 10), dpToPx(ctx, 18), dpToPx(ctx, 10));

        int bg, fg;
        switch (variant) {
            case 1 -> { bg = ContextCompat.getColor(ctx, R.color.gold); fg = 0xFF14213A; }
            case 2 -> { bg = Color.TRANSPARENT; fg = ContextCompat.getColor(ctx, R.color.head); }
            case 3 -> { bg = ContextCompat.getColor(ctx, R.color.chip); fg = ContextCompat.getColor(ctx, R.color.head); }
            default -> { bg = ContextCompat.getColor(ctx, R.color.primary); fg = isDarkMode(ctx) ? 0xFF0E1B33 : 0xFFFFFFFF; }
        }
        GradientDrawable shape = createRoundedDrawable(bg, dpToPx(ctx, 999));
        // The outline variant gets a 1.5 dp stroke in the foreground color. When the line color
        // resource is non-zero, that stroke is given alpha round(89.25) = 89 (0x59), so an fg of
        // 0xFF1A2B3C becomes 0x591A2B3C.
        if (variant == 2) shape.setStroke(dpToPx(ctx, 1.5f),
                ContextCompat.getColor(ctx, R.color.line) != 0 ? (Math.round(89.25f) << 24) | (fg & 0x00ffffff) : fg);
        btn.setBackground(shape);

        if (iconRes != 0) {
            btn.addView(createIcon(ctx, iconRes, fg, 19));
        }
        TextView label = createTextView(ctx, text, 15, R.color.text, 700);
        label.setTextColor(fg);
        label.setGravity(Gravity.CENTER);
        label.setMaxLines(2);
        label.setLineSpacing(0, 1.05f);
        // The 8 dp gap is added only when an icon comes before the label.
        btn.addView(label, iconRes != 0 ? createWrapLayoutParams(ctx, 8) : createWrapLayoutParams(ctx, 0));

        makeClickable(btn, onClick);
        return btn;
    }

    /**
     * Rounded 20 dp surface card with a border and 18 dp padding. Elevation is added only in light
     * mode.
     */
    public static LinearLayout createCard(Context ctx) {
        LinearLayout card = createVerticalLayout(ctx);
        card.setBackground(createBorderedDrawable(ctx, ContextCompat.getColor(ctx, R.color.surface), dpToPx(ctx, 20)));
        int pad = dpToPx(ctx, 18);
        card.setPadding(pad, pad, pad, pad);
        if (!isDarkMode(ctx)) card.setElevation(dpToPx(ctx, 1.5f));
        return card;
    }

    /**
     * LinkMovementMethod makes the LinkSpans tappable. A transparent highlight stops the tapped
     * link range from being tinted.
     */
    public static TextView createLinkedText(MainActivity ctx, String html, float spSize, int colorRes, int weight) {
        TextView tv = createTextView(ctx, parseMarkupText(ctx, html), spSize, colorRes, weight);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setLinksClickable(true);
        tv.setHighlightColor(Color.TRANSPARENT);
        return tv;
    }

    /**
     * Fills the company card from the "parent" object. optString gives "" for missing keys, and
     * those rows are skipped below, so absent fields leave no label behind.
     */
    public static LinearLayout buildCompanyInfo(MainActivity activity) {
        JSONObject parent = activity.contentRepository.getObject("parent");
        LinearLayout card = createCard(activity);
        LinearLayout head = createHorizontalLayout(activity);
        head.addView(createIconBadge(activity, R.drawable.ic_shield, ContextCompat.getColor(activity, R.color.hi), ContextCompat.getColor(activity, R.color.gold_text), 42));
        LinearLayout texts = createVerticalLayout(activity);
        texts.addView(createSectionLabel(activity, localized(activity, "Registered company", "दर्ता भएको कम्पनी")));
        texts.addView(createTextView(activity, parent.optString("name", "Larkspur Learning Co."),
                15.5f, R.color.head, 700), createTopMarginParams(activity, 2));
        head.addView(texts, createLeftMarginParams(activity, 12));
        card.addView(head);

        String[][] rows = {
                {localized(activity, "Registration no.", "दर्ता नं."), parent.optString("reg_no")},
                {localized(activity, "Registered with", "दर्ता निकाय"), parent.optString("registrar")},
                {localized(activity, "Incorporated", "स्थापना"), parent.optString("incorporated")},
                {localized(activity, "Larkspur since", "Larkspur सुरु"), parent.optString("since")},
                {localized(activity, "Office", "कार्यालय"), parent.optString("office")}
        };
        for (String[] row : rows) {
            if (row[1].isEmpty()) continue;
            card.addView(createBodyText(activity, row[0], 12.5f), createTopMarginParams(activity, 12));
            card.addView(createTextView(activity, row[1], 14.5f, R.color.text, 600), createTopMarginParams(activity, 1));
        }
        return card;
    }

    /**
     * The page opens with a spinner. The LayoutTransition animates the box when the builder
     * changes its children.
     */
    public static LinearLayout buildArticleView(MainActivity activity, String slug) {
        LinearLayout box = createVerticalLayout(activity);

        LayoutTransition lt = new LayoutTransition();
        box.setLayoutTransition(lt);

        ProgressBar spinner = new ProgressBar(activity);
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(dpToPx(activity, 36), dpToPx(activity, 36));
        sp.gravity = Gravity.CENTER_HORIZONTAL;
        sp.topMargin = dpToPx(activity, 60);
        box.addView(spinner, sp);

        ContentRepository data = activity.contentRepository;
        ArticleViewBuilder builder = new ArticleViewBuilder(box, activity);

        // show the cached copy if there is one, else the bundled one; then refresh from the network
        String safeSlug = slug.replaceAll("[^a-z0-9-]", "");
        String cacheKey = "post-" + safeSlug + ".json";
        JSONObject cached = data.loadFromFiles(cacheKey);
        JSONObject asset  = data.loadFromAssets("posts/" + safeSlug + ".json");
        // A cached object with no keys counts as absent, and the bundled asset is used instead.
        // Content is rendered only when the chosen object has "blocks".
        JSONObject art = cached.length() > 0 ? cached : asset;
        if (art.has("blocks")) builder.render(art);

        String url = "https://larkspur.example/api/app/post/" + safeSlug;
        // The request runs on HttpClient.executor after the first render. Its handler receives the
        // cache key, the object already shown and the builder, and the page is returned without
        // waiting for it.
        HttpClient.executor.execute(new RequestTask(
                new BlocksResponseHandler(data, cacheKey, art, builder), 2, url));
        return activity.createPageLayout(localized(activity, "Article", "लेख"), box, false, false);
    }

    /**
     * Privacy summary page: a header, one check item per point spaced 12 dp apart, and an outline
     * button with HelpClickListener code 0.
     */
    public static LinearLayout buildPrivacyPage(MainActivity activity) {
        LinearLayout box = createVerticalLayout(activity);
        box.addView(createSectionHeader(activity, null,
                localized(activity, "Privacy in this app", "यस एपमा गोपनीयता"), null), createTopMarginParams(activity, 8));

        String[] points = {
                "No sign-up, no account and no password are needed to use this app.",
                "No ads, no tracking tools and no advertising ID. We do not sell or share data.",
                "The app downloads public content (services, listings, articles) from larkspur.example and keeps a copy on your phone so it works offline.",
                "When you send the contact form, only what you type (name, phone, optional email, business, area and message) is sent over HTTPS to the Larkspur team's admin panel, so we can reply. It is never published.",
                "Your settings (language, light or dark) and any unsent form text stay on your phone.",
                "Calls, WhatsApp and outside links open only when you tap them, in those apps.",
                "To ask us to delete an enquiry you sent, call or WhatsApp 9800000000."
        };
        for (String pt : points) {
            box.addView(createCheckItem(activity, pt), createTopMarginParams(activity, 12));
        }
        box.addView(createButton(activity, localized(activity, "Read the full privacy policy", "पूरा गोपनीयता नीति"),
                        R.drawable.ic_open, 2, new HelpClickListener(activity, 0)),
                createTopMarginParams(activity, 22));
        return activity.createPageLayout(localized(activity, "Privacy", "गोपनीयता"), box, false, false);
    }

    /**
     * Guard helpers: a failed check throws straight away with the given message. checkNonNegative
     * is the precondition for the font spacing and line height setters.
     */
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Works like applyEndIconTint, but only for a stateful list on a non-null drawable. A
     * stateless or null list leaves the drawable as it is.
     */
    public static void applyTintState(TextInputLayout inputLayout, CheckableImageButton button,
                                      ColorStateList iconColor) {
        Drawable drawable = button.getDrawable();
        if (button.getDrawable() != null && iconColor != null && iconColor.isStateful()) {
            int[] layoutState = inputLayout.getDrawableState();
            int[] buttonState = button.getDrawableState();
            int n = layoutState.length;
            int[] merged = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
            System.arraycopy(buttonState, 0, merged, n, buttonState.length);
            int resolved = iconColor.getColorForState(merged, iconColor.getDefaultColor());
            Drawable tinted = drawable.mutate();
            DrawableHelper.setTint(tinted, ColorStateList.valueOf(resolved));
            button.setImageDrawable(tinted);
        }
    }

    /**
     * Returns -1 (PERMISSION_DENIED) when the ordinary permission check fails. It returns 0
     * (PERMISSION_GRANTED) when the permission has no app op, or when the op is allowed. It
     * returns -2 when the op denies access, so callers can tell that case apart from a plain
     * denial.
     */
    public static int checkAppOpPermission(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        String op = AppOpsManagerHelper.permissionToOp(permission);
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        // With no package name, the first package registered for this uid is used. A uid with no
        // packages is treated as denied.
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            packageName = packagesForUid[0];
        }
        int myUid = android.os.Process.myUid();
        String myPackageName = context.getPackageName();
        int opResult;
        // The uid always equals myUid here, so this branch depends only on the package name. On
        // SDK 29 and above the op is checked for the calling uid first and then for this uid with
        // the op package name; both must return 0 (allowed).
        if (myUid == uid && Objects.equals(myPackageName, packageName)) {
            if (Build.VERSION.SDK_INT >= 29) {
                AppOpsManager appOps = AppOpsManagerApi29.getAppOpsManager(context);
                opResult = AppOpsManagerApi29.checkOpNoThrow(appOps, op, Binder.getCallingUid(), packageName);
                if (opResult == 0) {
                    opResult = AppOpsManagerApi29.checkOpNoThrow(appOps, op, uid, AppOpsManagerApi29.getOpPackageName(context));
                }
            } else {
                opResult = AppOpsManagerHelper.checkOp(AppOpsManagerHelper.getSystemService(context, AppOpsManager.class), op, packageName);
            }
        } else {
            opResult = AppOpsManagerHelper.checkOp(AppOpsManagerHelper.getSystemService(context, AppOpsManager.class), op, packageName);
        }
        if (opResult != 0) {
            // denied by the app op
            return -2;
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The radius is in pixels. Callers convert from dp themselves.
     */
    public static GradientDrawable createRoundedDrawable(int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * A pill chip. The selected state uses weight 700, the hi fill, a gold stroke and a text color
     * chosen by mode. Otherwise it is muted text on the surface color with the line color stroke.
     */
    public static TextView createChip(Context ctx, String text, boolean selected) {
        TextView chip = createTextView(ctx, text, 13, selected ? R.color.head : R.color.muted, selected ? 700 : 600);
        chip.setSingleLine(true);
        chip.setPadding(dpToPx(ctx, 14), dpToPx(ctx, 8), dpToPx(ctx, 14), dpToPx(ctx, 8));
        GradientDrawable bg = createRoundedDrawable(ContextCompat.getColor(ctx, selected ? R.color.hi : R.color.surface), dpToPx(ctx, 999));
        // The stroke is at least 1 px, so it stays visible at densities where 1 dp rounds down to
        // 0.
        bg.setStroke(Math.max(1, dpToPx(ctx, 1)), ContextCompat.getColor(ctx, selected ? R.color.gold : R.color.line));
        chip.setBackground(bg);
        if (selected) {
            chip.setTextColor(isDarkMode(ctx) ? 0xFFFFF3DA : 0xFF3B2A08);
        }
        return chip;
    }

    /**
     * Rounded fill with a 1 dp line-colored border, never thinner than 1 px.
     */
    public static GradientDrawable createBorderedDrawable(Context ctx, int bgColor, float radiusPx) {
        GradientDrawable gradientDrawable = createRoundedDrawable(bgColor, radiusPx);
        gradientDrawable.setStroke(Math.max(1, dpToPx(ctx, 1)), ContextCompat.getColor(ctx, R.color.line));
        return gradientDrawable;
    }

    /**
     * Rows center their children vertically by default; callers that want top alignment reset the
     * gravity.
     */
    public static LinearLayout createHorizontalLayout(Context ctx) {
        LinearLayout linearLayout = new LinearLayout(ctx);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        return linearLayout;
    }

    /**
     * Weight maps to four cached faces: 800 and up extra-bold, 700 to 799 bold, 600 to 699
     * semibold, and anything lower regular. So 650 gets semibold and 500 gets regular. When
     * loading throws, a default typeface of matching boldness is returned and nothing is cached,
     * so the load is tried again on the next call. A null from loadFont is returned and, because
     * the field stays null, also retried.
     */
    public static Typeface getManropeTypeface(Context context, int weight) {
        try {
            if (weight >= 800) {
                Typeface tf = extraBoldTypeface;
                if (tf != null) return tf;
                tf = ResourceLoader.loadFont(context, R.font.manrope_extrabold);
                extraBoldTypeface = tf;
                return tf;
            }
            if (weight >= 700) {
                Typeface tf = boldTypeface;
                if (tf != null) return tf;
                tf = ResourceLoader.loadFont(context, R.font.manrope_bold);
                boldTypeface = tf;
                return tf;
            }
            if (weight >= 600) {
                Typeface tf = semiboldTypeface;
                if (tf != null) return tf;
                tf = ResourceLoader.loadFont(context, R.font.manrope_semibold);
                semiboldTypeface = tf;
                return tf;
            }
            Typeface tf = regularTypeface;
            if (tf != null) return tf;
            tf = ResourceLoader.loadFont(context, R.font.manrope_regular);
            regularTypeface = tf;
            return tf;
        } catch (Exception ignored) {
            if (weight >= 600) return Typeface.DEFAULT_BOLD;
            return Typeface.DEFAULT;
        }
    }

    /**
     * Vertical LinearLayout with default gravity; most containers here start from this.
     */
    public static LinearLayout createVerticalLayout(Context ctx) {
        LinearLayout linearLayout = new LinearLayout(ctx);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    /**
     * The kicker label is optional, and the heading's 6 dp top margin is used only when the kicker
     * is present. A null or empty description adds nothing.
     */
    public static LinearLayout createSectionHeader(Context ctx, String kicker, String title, String desc) {
        LinearLayout root = createVerticalLayout(ctx);
        if (kicker != null) root.addView(createSectionLabel(ctx, kicker));
        root.addView(createHeadingView(ctx, title, 23), createTopMarginParams(ctx, kicker != null ? 6 : 0));
        if (desc != null && !desc.isEmpty()) {
            root.addView(createBodyText(ctx, desc, 14.5f), createTopMarginParams(ctx, 6));
        }
        return root;
    }

    /**
     * Loads the serif heading face once and caches it. A load failure returns Typeface.SERIF
     * without caching, so the next call tries again.
     */
    public static Typeface getFrauncesTypeface(Context context) {
        try {
            Typeface tf = serifTypeface;
            if (tf != null) return tf;
            tf = ResourceLoader.loadFont(context, R.font.fraunces_bold);
            serifTypeface = tf;
            return tf;
        } catch (Exception ignored) {
            return Typeface.SERIF;
        }
    }

    /**
     * Text colors are fixed white over the gradient in both modes, with the subtitle at alpha
     * 0xE6. The help button fills the row's width.
     */
    public static LinearLayout buildHeroPanel(MainActivity activity) {
        LinearLayout hero = createVerticalLayout(activity);
        hero.setBackground(createHeroBackground(activity));
        int pad = dpToPx(activity, 20);
        hero.setPadding(pad, pad, pad, pad);
        TextView title = createHeadingView(activity, localized(activity,
                "Not sure which site you need?", "कुन साइट चाहिने हो थाहा छैन?"), 20);
        title.setTextColor(0xFFFFFFFF);
        hero.addView(title);
        TextView sub = createTextView(activity, localized(activity,
                "Send us a message and we will point you to the right Larkspur website.",
                "सन्देश पठाउनुहोस्, सही Larkspur वेबसाइट देखाइदिन्छौँ।"), 14.5f, R.color.text, 400);
        sub.setTextColor(0xE6FFFFFF);
        hero.addView(sub, createTopMarginParams(activity, 6));
        LinearLayout row = createHorizontalLayout(activity);
        LinearLayout help = createButton(activity, localized(activity, "Send a message", "सन्देश पठाउनुहोस्"),
                R.drawable.ic_chat, 1, new HelpClickListener(activity, 6));
        row.addView(help, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        hero.addView(row, createTopMarginParams(activity, 14));
        return hero;
    }

    /**
     * On SDK 28 and above this returns false and the framework handles unhandled keys. Below that,
     * per-view state is kept in a view tag, created on first use.
     */
    public static boolean dispatchUnhandledKey(View view, KeyEvent keyEvent) {
        if (Build.VERSION.SDK_INT >= 28) {
            return false;
        }
        ArrayList recycled = UnhandledKeyState.recycled;
        UnhandledKeyState unhandledKeyState = (UnhandledKeyState) view.getTag(R.id.tag_unhandled_key_event_manager);

        if (unhandledKeyState == null) {
            unhandledKeyState = new UnhandledKeyState();
            unhandledKeyState.focusedView = null;
            unhandledKeyState.viewsByKey = null;
            unhandledKeyState.lastEvent = null;
            view.setTag(R.id.tag_unhandled_key_event_manager, unhandledKeyState);
        }
        Reference lastEvent = unhandledKeyState.lastEvent;
        // Receiving the same KeyEvent object again returns false. This stops an event that comes
        // back through nested dispatch from being handled twice.
        if (lastEvent != null && lastEvent.get() == keyEvent) {
            return false;
        }
        unhandledKeyState.lastEvent = new WeakReference<>(keyEvent);
        if (unhandledKeyState.viewsByKey == null) {
            unhandledKeyState.viewsByKey = new SparseArray<>();
        }
        SparseArray sparseArray = unhandledKeyState.viewsByKey;

        Reference viewReference = null;
        // On key up (action 1), the stored view for that key code is taken and its entry removed.
        // Other actions only look the entry up. No entry means false. An entry whose target is
        // gone or detached still returns true.
        if (keyEvent.getAction() == 1) {
            int index = sparseArray.indexOfKey(keyEvent.getKeyCode());
            if (index >= 0) {
                viewReference = (WeakReference) sparseArray.valueAt(index);
                sparseArray.removeAt(index);
            }
        }
        if (viewReference == null) {
            viewReference = (WeakReference) sparseArray.get(keyEvent.getKeyCode());
        }

        if (viewReference == null) {
            return false;
        }
        View target = (View) viewReference.get();
        if (target != null && target.isAttachedToWindow()) {
            ArrayList listeners = (ArrayList) target.getTag(R.id.tag_unhandled_key_listeners);
            if (listeners != null) {
                // The newest listener is asked first, and the first that handles the event ends it.
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    if (((ViewCompat.OnUnhandledKeyEventListenerCompat) listeners.get(i)).onUnhandledKeyEvent(target, keyEvent)) break;
                }
            }
        }
        return true;
    }

    /**
     * Maps the index to a ScaleType. Index 4 and any index outside 0 to 6 give CENTER.
     */
    public static ImageView.ScaleType toScaleType(int index) {
        switch (index) {
            case 0: return ImageView.ScaleType.FIT_XY;
            case 1: return ImageView.ScaleType.FIT_START;
            case 2: return ImageView.ScaleType.FIT_CENTER;
            case 3: return ImageView.ScaleType.FIT_END;
            case 4: default: return ImageView.ScaleType.CENTER;
            case 5: return ImageView.ScaleType.CENTER_CROP;
            case 6: return ImageView.ScaleType.CENTER_INSIDE;
        }
    }

    /**
     * Drag, transition and input callbacks that subclasses must provide; no method of this class
     * calls them.
     */
    public abstract void onDragStateChanged(boolean canScroll);
    public abstract void onEdgeVisibilityChanged(boolean hasAdjacentPair);
    public abstract boolean onRequestOpen(TransitionState state, OpenRequest request);
    public abstract boolean onValueSwap(TransitionState state, Object expected, Object update);
    public abstract boolean onPairChanged(TransitionState state, Bounds before, Bounds after);
    public abstract void onStateChanged(Bounds before, Bounds after);
    public abstract void onLoadStarted(Bounds span, Thread loader);
    public abstract void onViewDragStateChanged(int state);
    public abstract void onViewPositionChanged(View releasedChild, int left, int top);
    public abstract void onViewReleased(View pivot, float xvel, float yvel);
    public abstract boolean tryCaptureView(View view, int pivot);
    public abstract void onScrollEnabledChanged(boolean enter);
    public abstract InputFilter[] filterInputs(InputFilter[] filters);
    public abstract int clampViewPositionHorizontal(View view, int leftBound);
    public abstract int clampViewPositionVertical(View view, int topBound);

    /**
     * Empty DragCallback lifecycle hooks; subclasses override them only when they need them.
     */
    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    /**
     * No-op defaults for attach and selection notifications.
     */
    public void onViewAttached(View child, int index) {}

    public void onSelectionChanged(boolean collapsed) {}
}
