// Stand-in of the host platform's API.
package kd.bos.form.field.events;

public class BeforeF7SelectEvent {
}
