/*
 * Callback for a side change reported as an int, with the lock types and the LockView contract a
 * lock widget implements.
 */
package app.sip.widget;

public interface LeftRightListener {
	enum LockType {
		CALL,
		TOUCH_LOCK
	}
		
	void onSideChanged(int side);

	interface LockView {
		void setOnLeftRightListener(LeftRightListener listener);

		int getLayoutingWidth();

		int getLayoutingHeight();

		void setTypeOfLock(LockType lockType);

		void setVisibility(int vibility);

		void reset();
	}
}
