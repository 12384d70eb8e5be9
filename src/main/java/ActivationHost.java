/**
 * The host that ProductActivator.start2 may be handed; GameMidlet passes none.
 */
public interface ActivationHost
{
}
