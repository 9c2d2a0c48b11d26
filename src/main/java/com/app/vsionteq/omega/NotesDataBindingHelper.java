package com.app.vsionteq.omega;

public class NotesDataBindingHelper {
    private String salutation;

    public NotesDataBindingHelper(String salutation) {
        this.salutation = salutation;
    }

    public static NotesDataBindingHelper get(String name) {
        return new NotesDataBindingHelper(name);
    }

    public String getMessage() {
        // Gives "Hi " followed by the name. A null salutation is printed as "null".
        return String.format("Hi %s", salutation);
    }
}
