package dalravex.mylibrary.view;

/** The face server's answer: rtncode, 0 when the face matched. */
public class CheckResult {
    public int code = -1;
}
