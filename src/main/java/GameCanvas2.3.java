import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public abstract class GameCanvas2 
{
	public byte stateCode = -1;

	public static final int VIEW_LEFT;
	public static final int VIEW_TOP;
	public static final int VIEW_WIDTH;
	public static final int VIEW_HEIGHT;
	public static final int VIEW_CENTER_X;
	public static final int VIEW_CENTER_Y;

	public static final int LANGUAGE_CODE_COUNT_MINUS_ONE = "1ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ90 ".length() - 1;

	public static int gameMode2 = 1;
	public static MultiTapTextField multiTap = new MultiTapTextField();

	public static byte 
			difficultyIndex = 0,
			actionIndex = 0,
			effectVolume = 0;

	public static String[] labels = new String[ 50 ];
	public static int
			entryCount = 0,
			frameCounter = 0;

	private static Player player;
	private static VolumeControl volumeControl;

	private static Player[] players = null;
	private static InputStream[] streams;

	public static Image screenImage;
	public static Graphics screenGraphics;

	public static final GameCanvas gameCanvas = new GameCanvas();

	//--------------------------------------------------
	// MENU DATA
	//--------------------------------------------------

	public static final int[] 
			difficultyLevels = new int[] { 132, 131, 130 },
			actionIds = { 134, 133 };

	public static final int 
			difficultyCount = difficultyLevels.length,
			actionCount = actionIds.length,
			iconCount = dropIconsB.length;

	public static int blurRadius = 1;

	public static Vector currentNode, pendingNode;
	public static int mode;
	public static int[] currentNodeData;

	public static Vector items;
	public static int selected;
	public static boolean animating, atFirst, busy;
	public static int lastKey, transitionDelay;
	public static Vector[] nodes;
	public static int startGridItem;
	public static int endGridItem;

	public static int leaderPageOffset = 0;
	public static int number_of_entries_per_page    = 0;
	public static byte credits_screen_toggle_labels = 0;
	public static long activeType = -1;

	public static MainCanvas mainCanvas;

	public static int agValue;

	public static final void handleMenuKey( int keyCode, int gameAction ) throws Exception
	{
		if ( transitionDelay <= 0 )
		{
			if ( currentNode == nodes[ 15 ] && gameAction != -7 && keyCode != -6 )
			{
				multiTap.handleKey( keyCode, gameAction );
				return;
			}

			if ( currentNode == nodes[ 16 ] && ( gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT ) )
			{
				if ( gameAction == Canvas.LEFT )
				{
					leaderPageOffset = leaderPageOffset - number_of_entries_per_page > 0
						? leaderPageOffset - number_of_entries_per_page : 0;
				}
				if ( gameAction == Canvas.RIGHT )
				{
					leaderPageOffset = leaderPageOffset + number_of_entries_per_page < entryCount
						? leaderPageOffset + number_of_entries_per_page : leaderPageOffset;
				}
			}

			if ( currentNode == nodes[ 11 ] && ( gameAction == Canvas.UP || gameAction == Canvas.DOWN ) )
			{
				if ( gameAction == Canvas.UP )
				{
					endGridItem = endGridItem > 0 ? endGridItem - 10 : 0;
				}
				if ( gameAction == Canvas.DOWN )
				{
					endGridItem = endGridItem < startGridItem - 120 ? endGridItem + 10 : endGridItem;
				}
			}

			if ( currentNode == nodes[ 1 ] && ( gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE ) )
			{
				if ( activeType == 0 )
				{
					if ( gameAction == Canvas.LEFT )
						difficultyIndex = (byte)( difficultyIndex > 0 ? difficultyIndex - 1 : difficultyCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						difficultyIndex = (byte)( difficultyIndex < difficultyCount - 1 ? difficultyIndex + 1 : 0 );
					if ( difficultyLevels[ difficultyIndex ] == 131 ) setMusic( false );
					if ( difficultyLevels[ difficultyIndex ] == 130 ) setMusic( true );
					return;
				}
				if ( activeType == 1 )
				{
					if ( gameAction == Canvas.LEFT )
						actionIndex = (byte)( actionIndex > 0 ? actionIndex - 1 : actionCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						actionIndex = (byte)( actionIndex < actionCount - 1 ? actionIndex + 1 : 0 );
					if ( actionIds[ actionIndex ] == 133 ) vibrate( 500 );
					return;
				}
			}

			if ( currentNode == nodes[ 13 ] && ( gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT
					|| gameAction == Canvas.UP || gameAction == Canvas.DOWN || gameAction == Canvas.FIRE ) )
			{
				if ( activeType == 0 )
				{
					if ( gameAction == Canvas.LEFT )
						difficultyIndex = (byte)( difficultyIndex > 0 ? difficultyIndex - 1 : difficultyCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						difficultyIndex = (byte)( difficultyIndex < difficultyCount - 1 ? difficultyIndex + 1 : 0 );
					if ( gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
					{
						if ( difficultyLevels[ difficultyIndex ] == 131 ) setMusic( false );
						if ( difficultyLevels[ difficultyIndex ] == 130 ) setMusic( true );
						return;
					}
				}
				if ( activeType == 1 )
				{
					if ( gameAction == Canvas.LEFT )
					{
						actionIndex = (byte)( actionIndex > 0 ? actionIndex - 1 : actionCount - 1 );
						if ( actionIds[ actionIndex ] == 133 ) vibrate( 500 );
					}
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
					{
						actionIndex = (byte)( actionIndex < actionCount - 1 ? actionIndex + 1 : 0 );
						if ( actionIds[ actionIndex ] == 133 ) vibrate( 500 );
						return;
					}
				}
				if ( activeType == 5 )
				{
					if ( gameAction == Canvas.LEFT )
						effectVolume = (byte)( effectVolume > 0 ? effectVolume - 1 : iconCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						effectVolume = (byte)( effectVolume < iconCount - 1 ? effectVolume + 1 : 0 );
					if ( gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
					{
						return;
					}
				}
			}

			if ( currentNode == nodes[ 3 ] && ( gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE ) )
			{
				if ( activeType == 0 )
				{
					if ( gameAction == Canvas.LEFT )
						difficultyIndex = (byte)( difficultyIndex > 0 ? difficultyIndex - 1 : difficultyCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						difficultyIndex = (byte)( difficultyIndex < difficultyCount - 1 ? difficultyIndex + 1 : 0 );
					if ( difficultyLevels[ difficultyIndex ] == 131 ) setMusic( false );
					if ( difficultyLevels[ difficultyIndex ] == 130 ) setMusic( true );
					return;
				}
				if ( activeType == 1 )
				{
					if ( gameAction == Canvas.LEFT )
						actionIndex = (byte)( actionIndex > 0 ? actionIndex - 1 : actionCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						actionIndex = (byte)( actionIndex < actionCount - 1 ? actionIndex + 1 : 0 );
					if ( actionIds[ actionIndex ] == 133 ) vibrate( 500 );
				}
				if ( activeType == 5 )
				{
					if ( gameAction == Canvas.LEFT )
						effectVolume = (byte)( effectVolume > 0 ? effectVolume - 1 : iconCount - 1 );
					if ( gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE )
						effectVolume = (byte)( effectVolume < iconCount - 1 ? effectVolume + 1 : 0 );
				}
			}

			if ( currentNode == nodes[ 17 ] )
			{
				// selection in a grid of 4 columns and 3 rows, wrapping at the edges
				int column = credits_screen_toggle_labels % 4;
				int row = credits_screen_toggle_labels / 4;
				if ( gameAction == Canvas.UP )    row = row > 0 ? row - 1 : 2;
				if ( gameAction == Canvas.DOWN )  row = row < 2 ? row + 1 : 0;
				if ( gameAction == Canvas.LEFT )  column = column > 0 ? column - 1 : 3;
				if ( gameAction == Canvas.RIGHT ) column = column < 3 ? column + 1 : 0;
				credits_screen_toggle_labels = (byte)( row * 4 + column );
			}

			// soft key / back key codes
			if ( keyCode == -7 || keyCode == -11 )
			{
				runAction( 3, currentNode, -1 );
				return;
			}

			switch ( mode )
			{
				case 0:
					navigate( gameAction );
					return;
				case 1:
					if ( keyCode != -6 && gameAction != Canvas.FIRE ) break;
					runAction( 2, currentNode, -1 );
					break;
			}
		}
	}

	public static final void navigate( int key ) throws Exception
	{
		int[] data = currentState();
		boolean shouldSet = key == currentNodeData[ 4 ];
		if ( !shouldSet && key != currentNodeData[ 5 ] )
		{
			switch ( key )
			{
				case Canvas.FIRE:
					if ( atFirst )
					{
						switch ( data[ 0 ] )
						{
							case 2:
							case 5:
								runAction( 0, currentNode, selected );
								break;

							case 3: // toggle
								data[ 4 ] ^= 1;
								runAction( 4, currentNode, selected );
								break;
						}
					}
					break;

				case Canvas.LEFT:
				case Canvas.RIGHT:
					switch ( data[ 0 ] )
					{
						case 4: { // slider
								int offset = data[ 4 ];
								offset += ( key == Canvas.LEFT ? -1 : 1 );
								if ( offset >= 0 && offset < data[ 5 ] )
								{
									data[ 4 ] = offset;
									runAction( 1, currentNode, selected );
								}
								break;
							}
					}
					break;
			}
		}
		else // previous or next key: move the selection
		{
			int firstId = -1,
				lastId = -1;
			boolean
				curWasLast = false,
				wantsPrev = false;

			for ( int i = -1; ++i < items.size(); )
			{
				Vector o_item = (Vector)items.elementAt( i );
				int[] Item = (int[])o_item.elementAt( 0 );

				if ( ( ~Item[ 2 ] & 3 ) == 0 ) // both flag bits set: item can be selected
				{
					int itemId = Item[ 1 ];
					if ( firstId == -1 ) firstId = itemId;

					if ( curWasLast )
					{
						selected = itemId;
						return;
					}

					if ( itemId == selected )
					{
						if ( shouldSet )
						{
							if ( lastId != -1 )
							{
								selected = lastId;
								return;
							}
							else wantsPrev = true;
						}
						else curWasLast = true;
					}

					lastId = itemId;
				}
			}

			if ( wantsPrev && lastId != -1 ) selected = lastId; // wrap around to the last item
			if ( curWasLast && firstId != -1 ) selected = firstId; // wrap around to the first item
		}
	}

	public static final void paintItems( Graphics g )
	{
		int offset = currentNodeData[ 2 ];

		for ( int i = -1; ++i < items.size(); )
		{
			Vector item = (Vector)items.elementAt( i );
			int[] ItemInfo = (int[])item.elementAt( 0 );
			if ( ( ItemInfo[ 2 ] & 1 ) == 0 ) continue; // not showing

			int time = ItemInfo[ 3 ];
			switch ( ItemInfo[ 0 ])
			{
				case 0:
				{
					drawItem( g, (Vector)item.elementAt( 1 ), ItemInfo[4], ItemInfo[5] );
					break;
				}

				case 1: // cIT_SCROLL_BAR
				{
					if ( busy ) break;
					int destPos = offsetOf( currentNode, selected );
					int srcPos = ItemInfo[ 5 ] - ( ItemInfo[ 5 ] - ItemInfo[ 7 ] ) * time / ItemInfo[ 8 ];

					if ( ItemInfo[ 5 ] != destPos )
					{
						time = animating ? ItemInfo[ 8 ] : 0;
						ItemInfo[5] = destPos;
						ItemInfo[7] = srcPos;
						srcPos = destPos - ( destPos - srcPos ) * time / ItemInfo[ 8 ];
					}

					if ( animating = ( currentState()[2] & 4 ) != 0 ) drawItem( g, (Vector)item.elementAt( 1 ), 0, srcPos);

					atFirst = time == 0;

					if ( time > 0 ) --time;
					break;
				}
				case 2: // cIT_PARALLEL_BLOCK
				{
					Vector[] list = (Vector[])item.elementAt( 2 );
					int which = busy ? 0 : time < list.length ? time : (list.length - 1);
					drawItem( g, list[ which ], 0, offset );
					drawItem( g, (Vector)item.elementAt( 1 ), 0, offset );

					if ( selected == ItemInfo[ 1 ])
					{
						if ( atFirst )
						{
							if ( time < ItemInfo[ 4 ] - 1 ) ++time;
						}
						else if ( time > 0 ) --time;
					}
					else if ( time > 0 ) --time;

					offset += currentNodeData[ 3 ];
					break;
				}
				case 3: // cIT_TOGGLE
				{
					boolean on = ItemInfo[ 4 ] != 0;
					drawItem( g, (Vector)item.elementAt( on ? 3 : 4 ), 0, offset );
					drawItem( g, (Vector)item.elementAt( on ? 1 : 2 ), 0, offset );

					if ( selected == ItemInfo[ 1 ])
					{
						if ( time < ItemInfo[ 4 ] - 1 ) ++time;
					}
					else if ( time > 0 ) --time;

					offset += currentNodeData[ 3 ];
					break;
				}
				case 4: // cIT_SCROLL
				{
					int markw = ItemInfo[ 4 ];
					drawItem( g, (Vector)item.elementAt( 1 ), 0, offset );
					drawItem( g, (Vector)item.elementAt( 2 ), markw * ItemInfo[ 6 ] / ( ItemInfo[ 5 ] - 1 ), offset );

					if ( selected == ItemInfo[ 1 ])
					{
						if ( time < ItemInfo[ 4 ] - 1 ) ++time;
					}
					else if ( time > 0 ) --time;

					offset += currentNodeData[ 3 ];
					break;
				}
				case 5: // cIT_BLINK
				{
					Vector what = (Vector)item.elementAt( 1 );
					boolean active = selected == ItemInfo[ 1 ];

					if ( !active || ( time & 2 ) == 0 ) drawItem( g, what );
					++time;
					break;
				}
			}

			ItemInfo[ 3 ] = time;
		}
	}

	public static final void paintIcons( Graphics g )
	{
		for ( int i = -1; ++i < items.size(); )
		{
			Vector item = (Vector)items.elementAt( i );
			int[] ItemInfo = (int[])item.elementAt( 0 );

			if ( ( ItemInfo[ 2 ] & 1 ) == 0 || ItemInfo[ 0 ] != 0 ) continue; // not showing

			drawItem( g, (Vector)item.elementAt( 1 ), ItemInfo[ 4 ], ItemInfo[ 5 ] );
		}
	}

	public static final Vector createRoot() { return createNode( 0, 0 ); }

	public static final Vector createNode( int selected, int type )
	{
		Vector node = new Vector( 2 ); // creates a Vector node
		int[] Format = new int[5]; // creates an integer array used for formatting
		node.addElement(Format); // puts int array (format) in node vector
		Format[0] = -1;
		Format[1] = selected;
		Format[2] = type;
		Format[3] = 0;
		Format[4] = 0;
		return node;
	}

	public static final void addItem( Vector o_item, int id, int x, int y, int w, int h, int options )
	{
		int[] ItemInfo = addEntry( o_item, null, -1, x, y, options, w, 0, 0, w, h );
		ItemInfo[1] = id;
	}

	public static final int[] addEntry( Vector o_item, Object data, int resourceId,
			int x, int y, int options, int anchor,
			int cXSrc, int cYSrc, int cXRes, int cYRes )
	{
		int[] ItemInfo = new int[9];

		o_item.addElement( ItemInfo ); // puts ItemInfo array in o_item vector

		if ( ( options & 1 ) != 0 )       x -= cXRes >> 1;
		else if ( ( options & 8 ) != 0 )  x -= cXRes - 1;
		if ( ( options & 2 ) != 0 )       y -= cYRes >> 1;
		else if ( ( options & 32 ) != 0 ) y -= cYRes - 1;

		ItemInfo[2] = x;
		ItemInfo[3] = y;

		int type;
		if ( data == null )
		{
			type = 3; // cIT_BLOCK
		}
		else if ( data instanceof Image )
		{
			Image image = (Image)data;
			type = ( cXRes == image.getWidth() && cYRes == image.getHeight() && (cXSrc | cYSrc) == 0 )
				? 0 : 1; // cIT_IMAGE : type = cIT_IMAGE_AREA
		}
		else if ( data instanceof int[] )
		{
			type = 2; // cIT_RGB
		}
		else throw new IllegalArgumentException();

		ItemInfo[1] = resourceId;
		ItemInfo[0] = type;
		ItemInfo[4] = anchor;
		ItemInfo[5] = cXSrc;
		ItemInfo[6] = cYSrc;
		ItemInfo[7] = cXRes;
		ItemInfo[8] = cYRes;

		int maxX = 0,
			maxY = 0,
			minX = 0,
			minY = 0;

		for ( int p = o_item.size() - 1; --p > 0; --p )
		{
			int[] ItemInfo2 = (int[])o_item.elementAt( p );
			int bounds;

			if ( ( bounds = ItemInfo2[2] ) < minX ) minX = bounds;
			if ( ( bounds = bounds + ItemInfo2[7] ) > maxX ) maxX = bounds;

			if ( ( bounds = ItemInfo2[3] ) < minY ) minY = bounds;
			if ( ( bounds = bounds + ItemInfo2[8] ) > maxY ) maxY = bounds;
		}

		int[] header = (int[])o_item.elementAt( 0 );
		header[3] = maxX - minX;
		header[4] = maxY - minY;

		return ItemInfo;
	}

	public static final void drawItem( Graphics g, Vector o_item ) { drawItem( g, o_item, 0, 0 ); }

	public static final void drawItem( Graphics g, Vector o_item, int x, int y ) {
		if ( g == null ) return;
		int[] ItemInfo = (int[])o_item.elementAt( 0 );
		x -= ItemInfo[1];
		y -= ItemInfo[2];
		int nIndex = 0;
		for ( int count = o_item.size(); ++nIndex < count; )
		{
			ItemInfo = (int[])o_item.elementAt( nIndex );
			switch ( ItemInfo[0] )
			{
				case 0: // cIT_IMAGE
					g.drawImage( loadImage( ItemInfo[1] ),
						x + ItemInfo[2], y + ItemInfo[3],
						0
					);
					break;
				case 3: // cIT_BLOCK
					drawBlock( g, ItemInfo[1],
						x + ItemInfo[2], y + ItemInfo[3],
						ItemInfo[7], ItemInfo[8] );
					break;
				case 4: // cIT_COLOR
					g.setColor(ItemInfo[1]);
					g.fillRect(x + ItemInfo[2], y + ItemInfo[3], ItemInfo[7], ItemInfo[8]);
					break;
				case 2: // cIT_RGB
				{
					g.drawRGB( (int[])getResource( ItemInfo[1] ),
						ItemInfo[5] + (ItemInfo[6] * ItemInfo[7]),
						ItemInfo[7], x + ItemInfo[2], y + ItemInfo[3],
						ItemInfo[7], ItemInfo[8], true
					);
					break;
				}
			}
		}
	}

	public static final int[] currentState() { return findState( currentNode, selected ); }

	public static final int[] findState( Vector node, int selected )
	{
		Vector item = findNode( node, selected );
		return item == null ? null : (int[])item.elementAt( 0 );
	}

	public static final Vector findNode( Vector node, int selected )
	{
		Vector  items = (Vector)node.elementAt( 1 );
		int p = items.size();

		while ( --p >= 0 )
		{
			Vector item = (Vector)items.elementAt( p );
			int[] ItemInfo = (int[])item.elementAt( 0 );
			if ( ItemInfo[1] == selected ) return item;
		}

		return null;
	}

	public static final void setSelectedId( Vector node, int selected )
	{
		int[] data = (int[])node.elementAt( 0 );
		data[ 1 ] = selected;
		if ( node == currentNode ) GameCanvas2.selected = selected;
	}

	public static final void setItemVisible( Vector node, int id, boolean options )
	{
		Vector  items = (Vector)node.elementAt( 1 );
		int p = -1;

		while ( ++p < items.size() )
		{
			Vector item = (Vector)items.elementAt( p );
			int[] ItemInfo = (int[])item.elementAt( 0 );

			if ( ItemInfo[0] != 2 || ItemInfo[1] != id ) continue; // cIT_PARALLEL_BLOCK

			ItemInfo[2] &= -2;
			if ( options ) ItemInfo[2] |= 1;
			break;
		}
	}

	public static final int offsetOf( Vector node, int selected )
	{
		Vector  items = (Vector)node.elementAt( 1 );
		int p = -1;
		int[] nodeInfo = (int[])node.elementAt( 0 );
		int offset = nodeInfo[ 2 ];

		while ( ++p < items.size() )
		{
			Vector item = (Vector)items.elementAt( p );
			int[] ItemInfo = (int[])item.elementAt( 0 );
			if ( ItemInfo[1] == selected ) break;
			if ( ( ~ItemInfo[2] & 3) == 0 ) offset += nodeInfo[3];
		}

		return offset;
	}

	public static final void pushNode( Vector node, int reason )
	{
		lastKey = reason;
		transitionTo( node );
	}

	public static final void transitionTo( Vector node )
	{
		if ( currentNode != null )
		{
			int[] data = (int[])currentNode.elementAt( 0 );
			if ( mode == 0 ) data[1] = selected;
		}

		pendingNode = node;
		if ( node == null ) currentNode = null;
		else
		{
			agValue = 1;
			switch ( lastKey )
			{
				case 2:
					transitionDelay =  1;
					break;
				case 1:
					transitionDelay = currentNode == null || node == currentNode
						? blurRadius + 1 : 1 + blurRadius * 2 + 1;
					break;
				case 0:
					transitionDelay = currentNode == null || node == currentNode ? 1 : 2;
					break;
				case 4:
					transitionDelay = blurRadius + 1;
					break;
			}
		}

		layoutScreen();
	}

	public static final void applyPending()
	{
		if ( currentNode != null ) refreshVisibleItems();

		currentNode = pendingNode;
		currentNodeData = (int[])currentNode.elementAt( 0 );
		pendingNode = null;
		mode = currentNodeData[ 0 ];

		switch ( mode )
		{
			case 0: // cMODE_MENU
				selected = currentNodeData[ 1 ];
				break;
		}

		items = (Vector)currentNode.elementAt( 1 );

		drawScreen( null );
		atFirst = true;

		// Reset the animation time of every item
		for ( int i = items.size(); --i >= 0; )
		{
			int[] ItemInfo = (int[])((Vector)items.elementAt( i )).elementAt( 0 );
			ItemInfo[ 3 ] = 0;
		}

		reloadVisibleItems();
	}

	public static final Vector newItem( int options, int anchor, boolean nodeData )
	{
		Vector item = newGroup( nodeData );
		int[] data = (int[])item.elementAt( 0 );
		data[2] = options;
		data[3] = anchor;
		return item;
	}

	public static final Vector newGroup( boolean nodeData )
	{
		Vector item = new Vector( 2 );
		item.setSize( 2 );

		int[] Format = new int[6];
		Format [0] = 0;
		Format [4] = nodeData ? 1 : 5;
		Format [5] = nodeData ? 6 : 2;

		item.setElementAt( Format, 0 );
		item.setElementAt( new Vector(), 1 );
		return item;
	}
}
