/*
 * Draws a vertical strip of section labels and reports which label a finger is over. setSections
 * stores the full list, and updateSectionLayout runs on new sections and on size changes. It
 * derives visibleSections (compacted with dot separators when space is short), itemHeight and
 * sectionsTop. onDraw paints visibleSections centred in that column, with a pill highlight while
 * touched. Touches map the y position onto the full sections list through selectSectionAt, which
 * fires onSectionSelected on a new index and onTouchMoved on every event, while release fires
 * onTouchReleased.
 */
package net.quanotor.messages.ui.common;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import net.quanotor.messages.R;

import com.google.android.material.color.MaterialColors;

import functions.Combiner;
import functions.Converter;
import functions.Supplier;

/**
 * Вертикальная панель быстрого перехода по разделам.
 * Рисует набор меток и позволяет выбрать раздел касанием или протягиванием.
 */
public final class AlphabetIndexView extends View {

  public List<String> sections = CollectionsKt.emptyList();
  /**
   * What is drawn: equals sections when they fit, otherwise a compacted copy, and empty when there
   * is no height or no labels.
   */
  public List<String> visibleSections = sections;

  public final Paint textPaint;
  public final Paint highlightPaint;

  public final float density = getResources().getDisplayMetrics().density;
  /**
   * 14dp is the minimum per label used to count how many fit; 22dp caps each slot's height.
   */
  public final float sectionSpacing = 14 * density;
  public final float maxItemHeight = 22 * density;

  /**
   * -1 means no touch in progress, and onDraw shows the highlight only for an index of 0 or more.
   * The index refers to sections, not visibleSections.
   */
  public int selectedIndex = -1;
  public float itemHeight;
  public float sectionsTop;

  public Converter onSectionSelected;
  public Combiner onTouchMoved;
  public Supplier onTouchReleased;

  public final RectF highlightRect = new RectF();

  public AlphabetIndexView(Context context, AttributeSet attrs) {
    super(context, attrs);

    Paint newTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    newTextPaint.setTextAlign(Paint.Align.CENTER);
    newTextPaint.setTextSize(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 11f, getResources().getDisplayMetrics()));
    newTextPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    newTextPaint.setColor(MaterialColors.getColor(this, R.attr.colorPrimary));
    textPaint = newTextPaint;

    Paint newHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    newHighlightPaint.setColor(MaterialColors.getColor(this, R.attr.colorSurfaceContainerHighest));
    highlightPaint = newHighlightPaint;

    // Excluded from accessibility services.
    setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
  }

  public final Converter getOnSectionSelected() {
    return onSectionSelected;
  }

  public final void setOnSectionSelected(Converter value) {
    onSectionSelected = value;
  }

  public final Combiner getOnTouchMoved() {
    return onTouchMoved;
  }

  public final void setOnTouchMoved(Combiner value) {
    onTouchMoved = value;
  }

  public final Supplier getOnTouchReleased() {
    return onTouchReleased;
  }

  public final void setOnTouchReleased(Supplier value) {
    onTouchReleased = value;
  }

  public final void setSections(List<String> labels) {
    // An equal list keeps the current layout and selection; a new one clears the selection and
    // recomputes.
    if (labels.equals(sections)) return;
    sections = labels;
    selectedIndex = -1;
    updateSectionLayout();
    invalidate();
  }

  public final void updateSectionLayout() {
    float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
    // On the empty path itemHeight and sectionsTop keep old values, which is harmless because
    // drawing and touch handling return early on empty visibleSections.
    if (sections.isEmpty() || availableHeight <= 0f) {
      visibleSections = CollectionsKt.emptyList();
      return;
    }

    // For example, 300px of height at density 2 gives spacing 28 and maxVisible 10, so 26 labels
    // compact to 9 entries. itemHeight is min(44, 300/9 ≈ 33.3), the column fills the height and
    // sectionsTop equals the top padding. Fewer labels keep the 44px cap and are centred.
    int maxVisible = Math.max(1, (int) (availableHeight / sectionSpacing));
    visibleSections = sections.size() <= maxVisible ? sections : compactSections(sections, maxVisible);
    float maxFittingHeight = availableHeight / visibleSections.size();
    itemHeight = Math.min(maxItemHeight, maxFittingHeight);
    float occupiedHeight = itemHeight * visibleSections.size();
    sectionsTop = getPaddingTop() + (availableHeight - occupiedHeight) / 2f;
  }

  public final void selectSectionAt(float y) {
    float occupiedHeight = itemHeight * visibleSections.size();
    // Position within the drawn column is mapped proportionally onto the full sections list, so
    // touching between compacted dots still picks a hidden label. The 0.9999 cap keeps the index
    // below sections.size(); with 26 labels the middle gives 13, and at or below the bottom gives
    // 25.
    float progress = RangesKt.coerceIn((y - sectionsTop) / occupiedHeight, 0f, 0.9999f);
    int labelIndex = (int) (progress * sections.size());
    if (labelIndex != selectedIndex) {
      selectedIndex = labelIndex;
      performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
      Converter selectedCallback = onSectionSelected;
      if (selectedCallback != null) {
        selectedCallback.convert(labelIndex);
      }
    }
    Combiner movedCallback = onTouchMoved;
    if (movedCallback != null) {
      movedCallback.combine(y, sections.get(labelIndex));
    }
  }

  // Если все метки не помещаются, оставляет равномерную выборку, разделённую точками.
  private static List<String> compactSections(List<String> values, int visibleCount) {
    // Even counts drop by one so the result starts and ends with a label and alternates with dots;
    // below 3 only the first and last labels remain.
    if (visibleCount % 2 == 0) visibleCount--;
    if (visibleCount < 3) {
      return CollectionsKt.listOf(new String[] {(String) CollectionsKt.first(values), (String) CollectionsKt.last(values)});
    }

    int edgeCount = (visibleCount + 1) / 2;
    List<String> result = new ArrayList<>(visibleCount);
    for (int i = 0; i < visibleCount; i++) {
      if (i % 2 == 1) {
        result.add("•");
      } else {
        int edgeIndex = i / 2;
        // Spreads the edgeCount labels evenly with integer division, always including index 0 and
        // size-1. For 26 labels and visibleCount 9 (edgeCount 5) it picks 0, 6, 12, 18, 25.
        int labelIndex = edgeIndex * (values.size() - 1) / (edgeCount - 1);
        result.add(values.get(labelIndex));
      }
    }
    return result;
  }

  @Override
  public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // Layout depends on the height, so it is recomputed whenever the size changes.
    updateSectionLayout();
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (visibleSections.isEmpty()) return;

    if (selectedIndex >= 0) {
      float highlightHorizontalInset = 2 * density;
      float highlightVerticalInset = 4 * density;
      highlightRect.set(
          highlightHorizontalInset,
          sectionsTop - highlightVerticalInset,
          getWidth() - highlightHorizontalInset,
          sectionsTop + itemHeight * visibleSections.size() + highlightVerticalInset);
      // The highlight spans the whole column whatever label is chosen, inset 2dp sideways and 4dp
      // beyond the ends; half the width as radius gives rounded pill ends.
      float radius = highlightRect.width() / 2f;
      canvas.drawRoundRect(highlightRect, radius, radius, highlightPaint);
    }

    float x = getWidth() / 2f;
    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    // Ascent is negative, so this shifts the baseline down by half the glyph height, centring each
    // label on its slot centre.
    float textBaselineOffset = -(fontMetrics.ascent + fontMetrics.descent) / 2f;
    int index = 0;
    for (String section : visibleSections) {
      if (index < 0) CollectionsKt.throwIndexOverflow();
      String label = section;
      float y = sectionsTop + itemHeight * (index + 0.5f) + textBaselineOffset;
      canvas.drawText(label, x, y, textPaint);
      index++;
    }
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    Intrinsics.checkNotNullParameter(event, "event");
    if (visibleSections.isEmpty()) return false;
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        ViewParent parent = getParent();
        // Stops a scrolling parent from taking over the gesture once the drag starts here.
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        selectSectionAt(event.getY());
        // Redraw only on down: the highlight depends only on selectedIndex being 0 or more, not on
        // which label, so moves need no redraw.
        invalidate();
        return true;

      case MotionEvent.ACTION_MOVE:
        selectSectionAt(event.getY());
        return true;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Cancel clears the state like up but does not count as a click.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          super.performClick();
        }
        selectedIndex = -1;
        invalidate();
        Supplier releaseCallback = onTouchReleased;
        if (releaseCallback != null) releaseCallback.get();
        return true;

      default:
        // Other actions are still consumed so the gesture stays with this view.
        return true;
    }
  }
}
