// Stand-in for ConvenientBanner's page-holder creator, under the name the app's calls use
// (written from those calls only): a() makes a new holder for one page.
package y2;

public interface a_2 {
    b_2<?> a();
}
