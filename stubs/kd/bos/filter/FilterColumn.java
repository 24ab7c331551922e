// Stand-in of the host platform's API.
package kd.bos.filter;

public class FilterColumn {
}
