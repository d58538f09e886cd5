package mylibrary.ai;

/** Receives the steps of an identity check (IdentityCheck.check reports none). */
public interface StepCallBack {
}
