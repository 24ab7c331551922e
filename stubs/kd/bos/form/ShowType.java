// Stand-in of the host platform's API.
package kd.bos.form;

public enum ShowType {
	Modal
}
