// Stand-in of the host platform's API.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeDoOperationEventArgs extends EventObject {
	public BeforeDoOperationEventArgs(Object operate) {
		super(operate);
	}
}
