// Stand-in for the data binding runtime's ObservableInt (androidx.databinding:databinding-runtime is not served):
// an int that notifies its callbacks when it is set to another value.
package androidx.databinding;

public class ObservableInt extends BaseObservable {
    private int mValue;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
