package il.co.elvevia.spi;

/**
 * Implemented by the wrappers of native objects; Destroy releases the native object.
 */
public interface IDestroyable {
	public void Destroy();
}
