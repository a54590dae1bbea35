// Stand-in for ConvenientBanner's page-click listener, under the name the app's calls use
// (written from those calls only): a(position) hears the tapped page's position in the list.
package z2;

public interface b_2 {
    void a(int position);
}
