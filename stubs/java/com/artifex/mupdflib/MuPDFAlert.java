// Stand-in for the MuPDF viewer library (com.artifex.mupdflib): a renderer that cannot be had here.
// Plain stand-in: only the members the project calls; it renders nothing.
package com.artifex.mupdflib;

public class MuPDFAlert {
    public enum IconType { Error, Warning, Question, Status }
    public enum ButtonGroupType { Ok, OkCancel, YesNo, YesNoCancel }
    public enum ButtonPressed { None, Ok, Cancel, No, Yes }
    public IconType iconType;
    public ButtonGroupType buttonGroupType;
    public ButtonPressed buttonPressed;
    public String message;
    public String title;
}
