package picker;

/**
 * Stand-in for the file picker library's constants (no registry serves the library): the keys of
 * FilePicker.Builder.setSpanCount, the grid columns of the folder list and of the file list.
 */
public class PickerConstants {

    public static final int FOLDER_SPAN = 1;
    public static final int DETAIL_SPAN = 2;

    private PickerConstants() {
    }
}
