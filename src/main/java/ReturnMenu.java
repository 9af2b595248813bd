/**
 * Callback interface whose single method, returnMain, takes no arguments.
 */
public interface ReturnMenu	{
	public void returnMain();
}
