/*
 * Builds an emoji keyboard inside a given ViewPager and a row of page dots, and edits a given
 * EditText when keys are tapped. The constructor makes the face strings, installs a pager adapter
 * whose pages are grids fed by a per-page grid adapter, and draws one dot per page. A page-change
 * listener keeps exactly the current page's dot selected. Each grid's click listener routes a key
 * back to the shared insert or backspace logic, which works on the input's current selection. All
 * pages and grids read the same faces array and context held by the helper.
 */
package utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fills the face panel: pages of emoji faces in the pager, each page ending with a backspace key,
 * and one dot per page under it (the current page's dot selected). A tapped face goes into the
 * input at the cursor; backspace removes the character before the cursor.
 */
public class FaceInputHelper {

    private static final int COLUMNS = 7;
    /**
     * Three rows of seven cells make 21; one cell is kept for the backspace key, so 20 faces fit
     * on a page.
     */
    private static final int FACES_PER_PAGE = COLUMNS * 3 - 1;
    private static final String BACKSPACE = "\u232b";

    private final EditText input;
    private final Context context;
    private final String[] faces;

    public FaceInputHelper(EditText input, Context context, ViewPager pager, final LinearLayout dots) {
        this.input = input;
        this.context = context;
        // Forty faces from U+1F600 on; each is one code point.
        faces = new String[40];
        for (int i = 0; i < faces.length; i++) {
            faces[i] = new String(Character.toChars(0x1F600 + i));
        }
        // Ceiling division: 40 faces at 20 per page gives (40 + 19) / 20 = 2 pages, and 41 faces
        // would give 3.
        final int pageCount = (faces.length + FACES_PER_PAGE - 1) / FACES_PER_PAGE;
        pager.setAdapter(new FacePagerAdapter(pageCount));

        // Clearing first keeps the dot count equal to the page count even if the same container
        // was filled before.
        dots.removeAllViews();
        int size = dp(6);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(context);
            StateListDrawable background = new StateListDrawable();
            // The selected state is added before the catch-all empty state because a
            // StateListDrawable uses the first entry that matches, and the empty array matches
            // every state.
            background.addState(new int[]{android.R.attr.state_selected}, circle(0xff888888));
            background.addState(new int[]{}, circle(0xffdddddd));
            dot.setBackground(background);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half a dot's size on each side puts one full dot's width (6 dp) between neighbouring
            // dots.
            lp.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(dot, lp);
            // The pager shows page 0 first and the listener fires only on a change, so the first
            // dot is selected here by hand.
            dot.setSelected(i == 0);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dots.getChildCount(); i++) {
                    dots.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    private GradientDrawable circle(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    private int dp(float value) {
        // Same dp-to-pixel conversion as the display metrics give, but truncated rather than
        // rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** Puts {@code face} in place of the selection, or at the cursor. */
    private void insertFace(String face) {
        Editable text = input.getText();
        // The selection ends are -1 when the input has no selection; clamping to 0 then inserts at
        // the start of the text.
        int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        // The selection can run backwards, with start after end, so min and max give the range the
        // replace needs.
        text.replace(Math.min(start, end), Math.max(start, end), face);
    }

    /** Removes the selection, or the one character (code point) before the cursor. */
    private void backspace() {
        Editable text = input.getText();
        int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            // Each face here is one code point made of two chars, so stepping back by the code
            // point's char count removes the whole face rather than leaving half a surrogate pair.
            int codePoint = Character.codePointBefore(text, start);
            text.delete(start - Character.charCount(codePoint), start);
        }
    }

    private class FacePagerAdapter extends PagerAdapter {
        private final int pageCount;

        FacePagerAdapter(int pageCount) {
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the grid itself as the page key, so a page matches its
            // object only by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView grid = new GridView(context);
            grid.setNumColumns(COLUMNS);
            grid.setGravity(Gravity.CENTER);
            // A transparent selector keeps the grid from highlighting the tapped cell.
            grid.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            final FaceGridAdapter adapter = new FaceGridAdapter(position);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    String key = adapter.getItem(index);
                    if (BACKSPACE.equals(key)) {
                        backspace();
                    } else if (!key.isEmpty()) {
                        insertFace(key);
                    }
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the grid this adapter added for the page, so pages the pager drops do not
            // pile up in the container.
            container.removeView((View) object);
        }
    }

    /** One page: its faces, blanks to fill the rows, and backspace as the last key. */
    private class FaceGridAdapter extends BaseAdapter {
        private final int page;

        FaceGridAdapter(int page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            // Always 21 cells, three full rows, whatever the page's face count; the cells past the
            // last face are blank.
            return FACES_PER_PAGE + 1;
        }

        @Override
        public String getItem(int index) {
            if (index == FACES_PER_PAGE) {
                return BACKSPACE;
            }
            // Page 1, index 19 gives face 39, the last of the 40; any index past the end of the
            // faces yields a blank.
            int face = page * FACES_PER_PAGE + index;
            return face < faces.length ? faces[face] : "";
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // A recycled TextView is reused, and every property is set again because it may come
            // from another cell.
            TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            key.setPadding(0, dp(6), 0, dp(6));
            key.setText(getItem(index));
            return key;
        }
    }
}
