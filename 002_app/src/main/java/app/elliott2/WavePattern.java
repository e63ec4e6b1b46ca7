package app.elliott2;

/** Base of the wave patterns that the wave finder fits to swing points. */
public abstract class WavePattern
{
}
