// Stand-in for ConvenientBanner's page holder, under the name the app's calls use (written from
// those calls only): a(context) creates the page view, b(context, position, data) fills it.
package y2;

import android.content.Context;
import android.view.View;

public interface b_2<T> {
    View a(Context context);

    void b(Context context, int position, T data);
}
