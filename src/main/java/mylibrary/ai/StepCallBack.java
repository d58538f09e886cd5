package mylibrary.ai;

/** Told when the web page asks for the next step (IdentityCheck.check reports none). */
public interface StepCallBack {
    void step();
}
