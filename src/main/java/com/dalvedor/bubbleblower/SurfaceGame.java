/*
 * Runs one bubble-popping game on a canvas. A 200 ms timer thread counts down each level and
 * launches bubbles, while draw paints one frame: it moves bubbles along randomized projectile
 * paths, checks for level end and paints the score panel. All per-bubble state lives in
 * bubbleMatrix, one row per bubble and one column per COL_ constant, and the timer task, draw and
 * the tap handler all read and write it. A level succeeds once no poppable bubble is left; the
 * game ends when time runs out or a black bubble is tapped. Best scores are kept per difficulty in
 * a text file on external storage.
 */
package com.dalvedor.bubbleblower;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SurfaceGame
{

    /**
     * Row count of bubbleMatrix. numberBubbles picks how many leading rows are in play; it starts
     * at 12 and grows at each level.
     */
    public final static int MAX_BUBBLES = 250;
    /**
     * Number of bubble colour indices, each selecting a bitmap in Multimedia.bubble. Colours 0 to
     * 29 can be popped and score 1, 5 or 10 by tens. The last three, 30 to 32, are black bubbles
     * that end the game when tapped.
     */
    public final static int NUMBER_BUBBLES = 33;
    /**
     * The difficulty value and ".txt" are appended to this prefix, so each difficulty keeps its
     * own best score.
     */
    public static String FILENAME = "BubbleBlower";

    public static MediaPlayer multimediaGame = null;

    /**
     * The timer thread checks this flag on each tick. When it is set, the timer clears it and
     * restarts the game from level 1 on that thread.
     */
    public static boolean starOut = false;
    private final String TEXT_END_GAME = "GAME OVER!";
    private final String TEXT_NEW_RECORD = "NEW RECORD!";
    /**
     * Width of each bubbleMatrix row; the COL_ constants below index its columns.
     */
    private final int COLUMN_ARRAY = 15;
    /**
     * Set to 1 once the timer launches the bubble. Only rows that are launched and not popped
     * (COL_GODOWN 0) are moved, drawn and hit-tested.
     */
    private final int COL_GOSTART = 0;
    /**
     * Time parameter of the trajectory, stepped by velocityBall each frame. It grows while
     * COL_CURRENT_DIRECTION is 0 and shrinks while it is 1.
     */
    private final int COL_DELTA_T = 1;
    private final int COL_CURRENT_DIRECTION = 2;
    private final int COL_COLOR_BUBBLE = 3;
    private final int COL_V0 = 4;
    private final int COL_DEV_X = 5;
    private final int COL_DEV_Y = 6;
    private final int COL_ANGLE = 7;
    private final int COL_POSX = 8;
    private final int COL_POSY = 9;
    private final int COL_GODOWN = 10;
    private final int COL_EXIT_BUBBLE_Y = 11;
    private final int COL_LEFT_OR_RIGHT = 12;
    private final int COL_WIND = 13;
    private final int COL_VARIATION_ANGLE = 14;
    /**
     * Minimum launch speed. Each launch adds rand.nextInt(randomVelocity), so at level 1 COL_V0
     * lies between 600 and 3099.
     */
    private final int BASE_VELOCITY = 600;

    /**
     * Divisor applied to every trajectory term in getXPos and getYPos, set by setFactorVelocity. A
     * smaller value makes bubbles cover more pixels for the same COL_DELTA_T.
     */
    private float downVelocity;

    private ParticleSystem particleStarSystem = null;
    private ParticleSystem particleStarSystem1 = null;
    private ParticleSystem particleStarSystem2 = null;
    private ParticleSystem particleStarSystem3 = null;

    private boolean startParticles = false;
    private boolean startParticles1 = false;
    private boolean startParticles2 = false;
    private boolean startParticles3 = false;

    /**
     * Pixel offset between each dark shadow text and the coloured copy drawn over it.
     */
    private int OFFSET_TEXT = 1;
    /**
     * Seconds per level, set from the difficulty in startGame and copied into timeRemaining at
     * each level start.
     */
    private int TIME_FOR_LEVEL = 15;
    /**
     * Seconds counted while the game is neither paused nor over, including the level-change pause.
     * stopAfter is compared with it.
     */
    private int enlapsedTime = 0;
    /**
     * Timer ticks since the game started, counted in every state. Every fifth tick is one second.
     */
    private int totalEnlapsedTime = 0;
    private int FONT_SIZE0;
    private int FONT_SIZE1;
    private int FONT_SIZE2;
    private int FONT_SIZE3;
    private int FONT_SIZE4;
    private int xTextRow, yTextFirstRow;
    private int yTextSecondRow;
    /**
     * Text paints in fill and shadow pairs, configured by setFontSize.
     */
    private Paint pt1 = new Paint(), ptB1 = new Paint(), pt2 = new Paint(), ptB2 = new Paint();
    private Paint pt3 = new Paint(), ptB3 = new Paint(), pt4 = new Paint(), ptB4 = new Paint();
    private Paint pt5 = new Paint(), ptB5 = new Paint(), pt6 = new Paint(), ptB6 = new Paint();
    private Paint pt7 = new Paint();
    private boolean endGame = false;
    /**
     * Set by testEndLevel when no poppable bubble is left, and cleared by setNextLevel.
     */
    private boolean successInLevel;
    /**
     * Raised by the timer when stopAfter is reached. The next testEndLevel call then loads the
     * next level.
     */
    private boolean offLevelPause = false;
    /**
     * Second, counted in enlapsedTime, at which the level-change pause ends; -1 while no pause is
     * running.
     */
    private int stopAfter = 0;
    /**
     * True from level completion until play resumes. It blocks launches and taps.
     */
    private boolean onLevelPause = false;
    private int currentScore = 0;
    private boolean newBestRecord = false;
    /**
     * Scratch rectangle reused by every text measurement. Its contents hold only right after a
     * getTextBounds call.
     */
    private Rect bounds = new Rect();
    /**
     * Enables the time-out and level-clear checks in testEndLevel.
     */
    private boolean isGameActive;
    private Random rand = new Random();
    /**
     * The timer clears enableGameRepaint one second before the level pause ends, so drawInfoGame
     * switches from "Completed!" to the next level's title. waitForRepaint makes the following
     * tick set enableGameRepaint again.
     */
    private boolean waitForRepaint = false;
    private boolean enableGameRepaint = false;
    /**
     * While true, bubbles are drawn frozen at their last positions and the "Completed!" panel can
     * show.
     */
    public boolean enableDownTimeCompleted = false;

    /**
     * Row picked by the timer for a launch attempt.
     */
    private int nextGoBubble = 0;
    public Timer timerloop = new Timer();
    /**
     * Stops the countdown, launches and taps. In this class only a tap on the play button clears
     * it.
     */
    public boolean onPause = false;
    public int currentLevel = 1;

    /**
     * Timer period in milliseconds; five ticks make one game second.
     */
    private final int timingTimer = 200;
    /**
     * Set when the game ends and cleared by the next timer tick. While it is set, the "Completed!"
     * panel and its sound are held back.
     */
    private boolean upEndGame = false;
    private MainGamePanel mainGamePanel;
    /**
     * Amount added to or subtracted from COL_DELTA_T on each frame, so bubble speed depends on the
     * frame rate as well as on this value. startGame and setNextLevel set it.
     */
    private double velocityBall;
    private double[][] bubbleMatrix;
    /**
     * Screen centre x. The next line gives the centre y raised by 20 px for the game over title.
     */
    private int halfWidthHeadBall;
    private int halfHeightHeadBall;
    /**
     * Half the play bitmap's width. It bounds the column that the play and restart buttons are
     * hit-tested in.
     */
    private int halfWidthPlay;
    /**
     * Measured once in initializeGame to centre the game over and new record texts.
     */
    private float widthTextEndGame, widthTextNewRecord, heighTextNewRecord;
    private final int quote = 5;
    /**
     * Per-frame change of COL_ANGLE. COL_VARIATION_ANGLE only ever holds exactly this value or its
     * negation, so the equality tests in changeRuntimeAngle can match.
     */
    private final double variationAngleValue = 0.0015;
    private int numberBubbles;
    /**
     * Exclusive upper bound of the random part of the launch speed. It is 2500 at the start and is
     * raised at each level by setNextLevel.
     */
    private int randomVelocity;
    /**
     * Seconds left in the level, decremented once per second by the timer. It can go below zero
     * and is clamped to 0 when drawn.
     */
    private int timeRemaining;
    /**
     * Set once a black colour is drawn in this level, so later launches in the same level pick
     * only from 0 to 29.
     */
    private boolean blackBubble = false;
    /**
     * 0 while playing, 1 after time ran out with bubbles left, and 2 after a black bubble was
     * tapped. It selects the game over message.
     */
    private short typeEndGame = 0;
    /**
     * Best score for the current difficulty, read from the record file. If the file is missing or
     * unreadable it keeps its previous value, which starts at 0.
     */
    private int bestRecord;
    /**
     * Top-left corner of the last popped bubble. Every running particle slot draws the explosion
     * bitmap here, so all of them follow the newest pop.
     */
    private int startExplosionX = 0, startExplosionY = 0;

    /**
     * SurfaceActivity's screen size and the Multimedia bitmaps must be set before this runs,
     * because initializeGame measures and builds from them.
     */
    public SurfaceGame(MainGamePanel panel)
    {
        mainGamePanel = panel;
        initializeGame();
    }

    /**
     * Derives text sizes from the screen width: on a 1080 px wide screen the sizes are 54, 21, 38,
     * 19 and 77 px. Each ptN fills the text and ptBN, drawn first and offset by OFFSET_TEXT, gives
     * it a dark shadow. pt7 has no pair of its own and uses ptB2 as its shadow.
     */
    private void setFontSize()
    {
        FONT_SIZE0 = SurfaceActivity.SCREEN_WIDTH / 20;
        FONT_SIZE1 = SurfaceActivity.SCREEN_WIDTH / 50;
        FONT_SIZE2 = SurfaceActivity.SCREEN_WIDTH / 28;
        FONT_SIZE3 = SurfaceActivity.SCREEN_WIDTH / 55;
        FONT_SIZE4 = SurfaceActivity.SCREEN_WIDTH / 14;
        // Rows are fractions of the height. On a 1920 px tall screen the first row sits at y 87
        // and the second at 192, and the left column starts 37 px in.
        yTextFirstRow = SurfaceActivity.SCREEN_HEIGHT / 22;
        yTextSecondRow = SurfaceActivity.SCREEN_HEIGHT / 10;
        xTextRow = SurfaceActivity.SCREEN_HEIGHT / 51;
        Typeface tf1 = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC);
        pt1.setTextSize(FONT_SIZE1);
        pt1.setTypeface(tf1);
        pt1.setColor(Color.WHITE);
        pt1.setAntiAlias(true);
        ptB1.setTextSize(FONT_SIZE1);
        ptB1.setTypeface(tf1);
        ptB1.setColor(Color.DKGRAY);
        ptB1.setAntiAlias(true);
        pt2.setTextSize(FONT_SIZE2);
        pt2.setTypeface(tf1);
        pt2.setColor(Color.WHITE);
        pt2.setAntiAlias(true);
        ptB2.setTextSize(FONT_SIZE2);
        ptB2.setTypeface(tf1);
        ptB2.setColor(Color.DKGRAY);
        ptB2.setAntiAlias(true);
        pt3.setTextSize(FONT_SIZE3);
        pt3.setTypeface(tf1);
        pt3.setColor(Color.argb(255, 255, 255, 128));
        pt3.setAntiAlias(true);
        ptB3.setTextSize(FONT_SIZE3);
        ptB3.setTypeface(tf1);
        ptB3.setColor(Color.BLACK);
        ptB3.setAntiAlias(true);
        pt4.setTextSize(FONT_SIZE4);
        pt4.setTypeface(tf1);
        pt4.setColor(Color.WHITE);
        pt4.setAntiAlias(true);
        pt5.setTextSize(FONT_SIZE2);
        pt5.setTypeface(tf1);
        pt5.setColor(Color.RED);
        pt5.setAntiAlias(true);
        ptB5.setTextSize(FONT_SIZE2);
        ptB5.setTypeface(tf1);
        ptB5.setColor(Color.BLACK);
        ptB5.setAntiAlias(true);
        pt6.setTextSize(FONT_SIZE0);
        pt6.setTypeface(tf1);
        pt6.setColor(Color.RED);
        pt6.setAntiAlias(true);
        ptB6.setTextSize(FONT_SIZE0);
        ptB6.setTypeface(tf1);
        ptB6.setColor(Color.BLACK);
        ptB6.setAntiAlias(true);
        ptB4.setTextSize(FONT_SIZE4);
        ptB4.setTypeface(tf1);
        ptB4.setColor(Color.BLACK);
        ptB4.setAntiAlias(true);
        pt7.setTextSize(FONT_SIZE2);
        pt7.setTypeface(tf1);
        pt7.setColor(Color.YELLOW);
        pt7.setAntiAlias(true);
    }

    /**
     * Backgrounds repeat every 11 levels. Levels 1 to 10 use a1 to a10, level 11 gives remainder 0
     * and uses a11, and level 12 starts again at a1.
     */
    public void setImageBackground()
    {

        if (Multimedia.campo != null) // doit il rester une référence sur l'image
            Multimedia.campo.recycle(); // la libérer
        Multimedia.campo = null;
        // Asks for a collection before the next full-screen image is decoded, after the old bitmap
        // has been released.
        System.gc();

        // currentLevel is always at least 1, so each remainder from 0 to 10 has a branch and campo
        // is always set again.
        if (currentLevel % 11 == 1)
            Multimedia.campo = getImage(R.drawable.a1, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
        else if (currentLevel % 11 == 2)
            Multimedia.campo = getImage(R.drawable.a2, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
        else if (currentLevel % 11 == 3)
            Multimedia.campo = getImage(R.drawable.a3, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
        else if (currentLevel % 11 == 4)
            Multimedia.campo = getImage(R.drawable.a4, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
        else if (currentLevel % 11 == 5)
            Multimedia.campo = getImage(R.drawable.a5, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
        else if (currentLevel % 11 == 6)
            Multimedia.campo = getImage(R.drawable.a6, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
        else if (currentLevel % 11 == 7)
            Multimedia.campo = getImage(R.drawable.a7, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
        else if (currentLevel % 11 == 8)
            Multimedia.campo = getImage(R.drawable.a8, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
        else if (currentLevel % 11 == 9)
            Multimedia.campo = getImage(R.drawable.a9, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
        else if (currentLevel % 11 == 10)
            Multimedia.campo = getImage(R.drawable.a10, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
        else if (currentLevel % 11 == 0)
            Multimedia.campo = getImage(R.drawable.a11, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
    }

    /**
     * Decodes the resource as RGB_565, two bytes per pixel with no alpha, then scales it with
     * filtering to exactly wImg by hImg, ignoring the aspect ratio.
     */
    private Bitmap getImage(int id, int wImg, int hImg)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap img = BitmapFactory.decodeResource(mainGamePanel.getResources(), id, options);

        img = Bitmap.createScaledBitmap(img, wImg, hImg, true);

        return img;
    }

    /**
     * Fonts must be set before the two text widths are measured, because the measurement uses pt4
     * and pt5. The timer is scheduled before the first game starts, and it launches no bubbles
     * until totalEnlapsedTime exceeds 1.
     */
    private void initializeGame()
    {
        setFontSize();
        setFactorVelocity(1);

        halfWidthHeadBall = SurfaceActivity.SCREEN_WIDTH / 2;
        halfHeightHeadBall = SurfaceActivity.SCREEN_HEIGHT / 2 - 20;

        pt4.getTextBounds(TEXT_END_GAME, 0, TEXT_END_GAME.length(), bounds);
        widthTextEndGame = bounds.width();
        pt5.getTextBounds(TEXT_NEW_RECORD, 0, TEXT_NEW_RECORD.length(), bounds);
        widthTextNewRecord = bounds.width();
        heighTextNewRecord = bounds.height();

        bubbleMatrix = new double[MAX_BUBBLES][COLUMN_ARRAY];

        halfWidthPlay = Multimedia.play.getWidth() / 2;

        // Four separate particle slots let up to four pop effects run at once. manageClickEvent
        // takes the first idle slot.
        particleStarSystem = new ParticleSystem(SurfaceActivity.SCREEN_HEIGHT / 50, SurfaceActivity.SCREEN_HEIGHT / 50,
                Multimedia.drop1, Multimedia.drop2, Multimedia.drop3, Multimedia.drop4, 4, 1);
        particleStarSystem1 = new ParticleSystem(SurfaceActivity.SCREEN_HEIGHT / 50, SurfaceActivity.SCREEN_HEIGHT / 50,
                Multimedia.drop1, Multimedia.drop2, Multimedia.drop3, Multimedia.drop4, 3, 1);
        particleStarSystem2 = new ParticleSystem(SurfaceActivity.SCREEN_HEIGHT / 50, SurfaceActivity.SCREEN_HEIGHT / 50,
                Multimedia.drop1, Multimedia.drop2, Multimedia.drop3, Multimedia.drop4, 3, 1);
        particleStarSystem3 = new ParticleSystem(SurfaceActivity.SCREEN_HEIGHT / 50, SurfaceActivity.SCREEN_HEIGHT / 50,
                Multimedia.drop1, Multimedia.drop2, Multimedia.drop3, Multimedia.drop4, 2, 1);

        startTimerLoopGame();
        startNewGame();
    }

    private void setFactorVelocity(int level)
    {
        // max falls by one per level until it reaches a floor set by the difficulty. On EASY
        // it goes from 41 at level 1 down to 12 after level 30. The default of 40 keeps the
        // divisor below from being zero.
        int max = 0;

        switch (MainGamePanel.DIFFICULTY)
        {
            case MainGamePanel.EASY:
                if (level > 30)
                    max = 12;
                else
                    max = 42 - level;
                break;
            case MainGamePanel.MEDIUM:
                if (level > 28)
                    max = 10;
                else
                    max = 38 - level;
                break;
            case MainGamePanel.HARD:
                if (level > 21)
                    max = 9;
                else
                    max = 30 - level;
                break;
            case MainGamePanel.STRONG:
                if (level > 18)
                    max = 8;
                else
                    max = 26 - level;
                break;
            default:
                max = 40;
                break;
        }

        // jDV starts at 200 and drops by 0.1 until 4500 / jDV reaches SCREEN_HEIGHT / max, using
        // integer division. On a 1920 px screen at EASY level 1, max is 41 and the target is 46,
        // so the loop stops near jDV 97.8 (4500 / 97.8 is about 46.01). A lower max raises the
        // target and lowers jDV, which speeds bubbles up. A target of 22 or less stops the loop
        // after one pass at 199.9.
        float jDV = 200;
        float yMax = 45 * 100;

        // shrink the divisor until the step reaches SCREEN_HEIGHT / max
        do
        {
            jDV = jDV - 0.1f;
            yMax = 45 * 100 / jDV;

        } while (yMax < SurfaceActivity.SCREEN_HEIGHT / max);
        downVelocity = jDV;
    }

    /**
     * Restart path shared by construction and the restart tap. It clears the ad flag, asks
     * SurfaceActivity to load an ad, then resets the game through startGame.
     */
    private void startNewGame()
    {
        SurfaceActivity.showADS = false;
        SurfaceActivity.loadADS();
        startGame();
    }

    /**
     * Puts every per-game field back to its starting value. This is also called from the timer
     * thread when starOut is raised. It holds the game's lock, which the render thread takes for
     * each frame, so the background is never recycled while it is drawn.
     */
    private synchronized void startGame()
    {

        SurfaceActivity.showADS = false;
        currentLevel = 1;
        setImageBackground();

        enlapsedTime = 0;
        totalEnlapsedTime = 0;
        // Level 1 always starts with 12 bubbles; setNextLevel sets the counts for later levels.
        numberBubbles = 12;
        onPause = false;
        typeEndGame = 0;
        offLevelPause = false;
        onLevelPause = false;
        endGame = false;
        newBestRecord = false;
        currentScore = 0;
        enableGameRepaint = true;
        waitForRepaint = false;
        enableDownTimeCompleted = false;
        upEndGame = false;
        blackBubble = false;
        randomVelocity = 2500;
        startParticles = false;
        startParticles1 = false;
        startParticles2 = false;
        startParticles3 = false;
        setFactorVelocity(1);

        // Large and extra-large layouts get a per-frame step 0.1 smaller than other screens at the
        // same difficulty. The seconds per level are the same on both.
        if ((mainGamePanel.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
        {

            switch (MainGamePanel.DIFFICULTY)
            {
                case MainGamePanel.EASY:
                    TIME_FOR_LEVEL = 25;
                    velocityBall = 0.2;
                    break;
                case MainGamePanel.MEDIUM:
                    TIME_FOR_LEVEL = 20;
                    velocityBall = 0.3;
                    break;
                case MainGamePanel.HARD:
                    TIME_FOR_LEVEL = 15;
                    velocityBall = 0.4;
                    break;
                case MainGamePanel.STRONG:
                    TIME_FOR_LEVEL = 15;
                    velocityBall = 0.5;
                    break;
            }
        }
        else
        {
            switch (MainGamePanel.DIFFICULTY)
            {
                case MainGamePanel.EASY:
                    TIME_FOR_LEVEL = 25;
                    velocityBall = 0.3;
                    break;
                case MainGamePanel.MEDIUM:
                    TIME_FOR_LEVEL = 20;
                    velocityBall = 0.4;
                    break;
                case MainGamePanel.HARD:
                    TIME_FOR_LEVEL = 15;
                    velocityBall = 0.5;
                    break;
                case MainGamePanel.STRONG:
                    TIME_FOR_LEVEL = 15;
                    velocityBall = 0.6;
                    break;
            }
        }

        // The record is read before play so the score panel shows this difficulty's best.
        // setBubblesOnSurface then zeroes the 12 rows in play.
        loadRecordFromFile();
        setBubblesOnSurface();
        timeRemaining = TIME_FOR_LEVEL;
        isGameActive = true;
    }

    /**
     * Zeroes the first numberBubbles rows, so every row in play is unlaunched, unpopped and of
     * colour 0. testEndLevel counts such rows as poppable bubbles still to clear, so a level
     * cannot end before all its bubbles have been launched and popped.
     */
    private void setBubblesOnSurface()
    {

        for (int i = 0; i < numberBubbles; i++)
        {
            for (int j = 0; j < COLUMN_ARRAY; j++)
            {
                bubbleMatrix[i][j] = 0;
            }
        }
    }

    /**
     * Paints one frame in a fixed order. First come the pop effects. Then comes either the frozen
     * game over scene with the restart button, or the moving or frozen bubbles. The text panel
     * goes on top. testEndLevel runs here once per frame while the game is not over, so level
     * changes happen on the thread that calls draw.
     */
    public void draw(Canvas canvas)
    {

        // A slot's effect runs until its draw call returns true, which clears the flag. Until then
        // each frame advances its physics once.
        if (startParticles)
        {
            canvas.drawBitmap(Multimedia.explosion, startExplosionX, startExplosionY, null);

            if (particleStarSystem.draw(canvas))
                startParticles = false;
            else
                particleStarSystem.updatePhysics();
        }

        if (startParticles1)
        {
            canvas.drawBitmap(Multimedia.explosion, startExplosionX, startExplosionY, null);

            if (particleStarSystem1.draw(canvas))
                startParticles1 = false;
            else
                particleStarSystem1.updatePhysics();
        }

        if (startParticles2)
        {
            canvas.drawBitmap(Multimedia.explosion, startExplosionX, startExplosionY, null);

            if (particleStarSystem2.draw(canvas))
                startParticles2 = false;
            else
                particleStarSystem2.updatePhysics();
        }

        if (startParticles3)
        {
            canvas.drawBitmap(Multimedia.explosion, startExplosionX, startExplosionY, null);
            if (particleStarSystem3.draw(canvas))
                startParticles3 = false;
            else
                particleStarSystem3.updatePhysics();
        }

        // After game over the bubbles stay where they were, and this method stops calling
        // testEndLevel.
        if (endGame)
        {
            drawFixedBalls(canvas);
            canvas.drawBitmap(Multimedia.restart, halfWidthHeadBall - (Multimedia.restart.getWidth() / 2),
                    SurfaceActivity.SCREEN_HEIGHT - Multimedia.restart.getWidth() * 1.1f, null);
        }
        else
        {
            // During the level-change pause the bubbles freeze in place instead of moving.
            if (enableDownTimeCompleted)
                drawFixedBalls(canvas);
            else
                drawBubbles(canvas);

            testEndLevel();

            // The play button is drawn centred while paused; handleActionDown hit-tests the same
            // rectangle.
            if (onPause)
                canvas.drawBitmap(Multimedia.play, halfWidthHeadBall - (Multimedia.play.getWidth() / 2),
                        SurfaceActivity.SCREEN_HEIGHT / 2 - Multimedia.play.getHeight() / 2, null);
        }

        drawInfoGame(canvas);

    }

    /**
     * Draws each launched, unpopped bubble at the position drawBubbles last stored, without
     * advancing its path.
     */
    private void drawFixedBalls(Canvas canvas)
    {
        for (int i = 0; i < numberBubbles; i++)
        {
            if (bubbleMatrix[i][COL_GOSTART] == 1 && bubbleMatrix[i][COL_GODOWN] == 0)
                canvas.drawBitmap(Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]],
                        (int) (bubbleMatrix[i][COL_POSX]), (int) (bubbleMatrix[i][COL_POSY]), null);
        }
    }

    /**
     * Advances and draws each live bubble. For each one it adjusts the angle, jitters the offsets,
     * computes the new position, clamps it to the screen, then steps COL_DELTA_T by velocityBall.
     * Positions are stored so that taps and frozen frames use what was last drawn.
     */
    private void drawBubbles(Canvas canvas)
    {
        int i = 0;
        float xPos, yPos;
        for (i = 0; i < numberBubbles; i++)
        {
            if (bubbleMatrix[i][COL_GOSTART] == 1 && bubbleMatrix[i][COL_GODOWN] == 0)
            {

                changeRuntimeAngle(i);

                // DEV_X changes by -1, 0 or +1 with chances 1/4, 1/2 and 1/4. For DEV_Y the inner
                // nextInt(2)+1 gives a bound of 1 or 2, so it moves by +1 or -1 with chance 1/8
                // each and stays put 3/4 of the time.
                bubbleMatrix[i][COL_DEV_X] += (rand.nextInt(2) == 0) ? rand.nextInt(2) : -(rand.nextInt(2));
                bubbleMatrix[i][COL_DEV_Y] += (rand.nextInt(2) == 0) ? rand.nextInt(rand.nextInt(2) + 1) : -(rand
                        .nextInt(rand.nextInt(2) + 1));

                xPos = getXPos(i);
                yPos = getYPos(i);

                // At the right edge, x is held at the last column where the whole bitmap fits and
                // COL_CURRENT_DIRECTION becomes 1. COL_DELTA_T then shrinks, so the horizontal
                // term carries the bubble back to the left. Right-side launches start half a
                // bitmap width past this limit, so they are turned here at once.
                if ((xPos) > (SurfaceActivity.SCREEN_WIDTH - Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]]
                        .getWidth()))
                {
                    bubbleMatrix[i][COL_CURRENT_DIRECTION] = 1;
                    xPos = (SurfaceActivity.SCREEN_WIDTH - Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]]
                            .getWidth());
                }

                // At the left edge, direction 0 makes COL_DELTA_T grow again, and DEV_X gains 0 to
                // 2 to nudge the bubble off the edge.
                if ((xPos) < 0)
                {
                    bubbleMatrix[i][COL_CURRENT_DIRECTION] = 0;
                    xPos = 0;
                    bubbleMatrix[i][COL_DEV_X] += rand.nextInt(3);
                }

                // At the top edge, DEV_Y gains 0 to 2 to nudge the bubble down; the vertical
                // direction is not reversed.
                if ((yPos) < 0)
                {
                    yPos = 0;
                    bubbleMatrix[i][COL_DEV_Y] += rand.nextInt(3);
                }

                // The bottom limit uses the bitmap's width as its height, as the hit test does,
                // treating bubbles as square.
                if ((yPos) > (SurfaceActivity.SCREEN_HEIGHT - Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]]
                        .getWidth()))
                {
                    yPos = (SurfaceActivity.SCREEN_HEIGHT - Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]]
                            .getWidth());
                    bubbleMatrix[i][COL_DEV_Y] -= rand.nextInt(3);
                }

                // COL_DELTA_T is squared in the gravity term of getYPos, so gravity keeps pulling
                // down whichever way the step runs.
                if (bubbleMatrix[i][COL_CURRENT_DIRECTION] == 0)
                    bubbleMatrix[i][COL_DELTA_T] += velocityBall;
                else
                    bubbleMatrix[i][COL_DELTA_T] -= velocityBall;

                bubbleMatrix[i][COL_POSX] = xPos;
                bubbleMatrix[i][COL_POSY] = yPos;
                canvas.drawBitmap(Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]], (xPos), (yPos), null);
            }
        }
    }

    /**
     * Drifts COL_ANGLE by ±0.0015 per frame, with a 1 in 80 chance per frame of reversing the
     * drift. The drift is also turned back when it rises past π/2 − 0.15 (about 1.42 rad) or falls
     * below 0.35 rad, so an angle inside that band stays roughly inside it. Negative angles from
     * right-side launches are below 0.35, so any falling drift is reversed and they climb toward
     * the band.
     */
    private void changeRuntimeAngle(int i)
    {

        if (rand.nextInt(80) == 0)
            bubbleMatrix[i][COL_VARIATION_ANGLE] = -(bubbleMatrix[i][COL_VARIATION_ANGLE]);

        if (bubbleMatrix[i][COL_VARIATION_ANGLE] == variationAngleValue && bubbleMatrix[i][COL_ANGLE] > 1.4207963267948966)
        {
            bubbleMatrix[i][COL_VARIATION_ANGLE] = -(variationAngleValue);
        }
        else if (bubbleMatrix[i][COL_VARIATION_ANGLE] == -(variationAngleValue) && bubbleMatrix[i][COL_ANGLE] < .35)
        {
            bubbleMatrix[i][COL_VARIATION_ANGLE] = (variationAngleValue);
        }

        bubbleMatrix[i][COL_ANGLE] += bubbleMatrix[i][COL_VARIATION_ANGLE];

    }

    /**
     * Left launches (COL_LEFT_OR_RIGHT 1) start at x = DEV_X; right launches start at SCREEN_WIDTH
     * minus half the bitmap width plus DEV_X. V0 × f(angle) × DELTA_T / downVelocity is added,
     * where f is cos when COL_WIND is nonzero and sin when it is 0. For V0 1000, angle 0.5,
     * DELTA_T 10, downVelocity 100 and nonzero wind, that adds 1000 × 0.878 × 10 / 100 ≈ 87.8 px.
     */
    private float getXPos(int i)
    {
        if (bubbleMatrix[i][COL_LEFT_OR_RIGHT] == 1)
        {
            if (bubbleMatrix[i][COL_WIND] != 0)
                return (float) (bubbleMatrix[i][COL_DEV_X])
                        + ((float) (bubbleMatrix[i][COL_V0] * Math.cos(bubbleMatrix[i][COL_ANGLE]) * bubbleMatrix[i][COL_DELTA_T])) / downVelocity;
            else
                return (float) (bubbleMatrix[i][COL_DEV_X])
                        + ((float) (bubbleMatrix[i][COL_V0] * Math.sin(bubbleMatrix[i][COL_ANGLE]) * bubbleMatrix[i][COL_DELTA_T])) / downVelocity;
        }
        else
        {

            if (bubbleMatrix[i][COL_WIND] != 0)
                return (float) ((SurfaceActivity.SCREEN_WIDTH - Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]]
                        .getWidth() / 2 + bubbleMatrix[i][COL_DEV_X]))
                        + ((float) (bubbleMatrix[i][COL_V0] * Math.cos(bubbleMatrix[i][COL_ANGLE]) * bubbleMatrix[i][COL_DELTA_T])) / downVelocity;
            else
                return (float) ((SurfaceActivity.SCREEN_WIDTH - Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]]
                        .getWidth() / 2 + bubbleMatrix[i][COL_DEV_X]))
                        + ((float) (bubbleMatrix[i][COL_V0] * Math.sin(bubbleMatrix[i][COL_ANGLE]) * bubbleMatrix[i][COL_DELTA_T])) / downVelocity;

        }
    }

    /**
     * Starts at COL_EXIT_BUBBLE_Y × SCREEN_HEIGHT + DEV_Y and subtracts (V0 × g(angle) × t − 9.8 ×
     * t² / 2) / downVelocity, because screen y grows downward. Here g is the function getXPos did
     * not use. For V0 1000, angle 0.5, t 10, downVelocity 100 and nonzero wind, the bubble sits
     * (4794 − 490) / 100 ≈ 43 px above its start.
     */
    private float getYPos(int i)
    {
        if (bubbleMatrix[i][COL_WIND] != 0)
            return (float) ((SurfaceActivity.SCREEN_HEIGHT * bubbleMatrix[i][COL_EXIT_BUBBLE_Y] + bubbleMatrix[i][COL_DEV_Y]))
                    - ((float) (((bubbleMatrix[i][COL_V0] * Math.sin(bubbleMatrix[i][COL_ANGLE]) * bubbleMatrix[i][COL_DELTA_T]) - (bubbleMatrix[i][COL_DELTA_T]
                    * 9.8 * bubbleMatrix[i][COL_DELTA_T]) / 2) / downVelocity));
        else
            return (float) ((SurfaceActivity.SCREEN_HEIGHT * bubbleMatrix[i][COL_EXIT_BUBBLE_Y] + bubbleMatrix[i][COL_DEV_Y]))
                    - ((float) (((bubbleMatrix[i][COL_V0] * Math.cos(bubbleMatrix[i][COL_ANGLE]) * bubbleMatrix[i][COL_DELTA_T]) - (bubbleMatrix[i][COL_DELTA_T]
                    * 9.8 * bubbleMatrix[i][COL_DELTA_T]) / 2) / downVelocity));


    }

    /**
     * Each text is drawn twice: a dark copy first at +OFFSET_TEXT in x and −OFFSET_TEXT in y, then
     * the coloured copy. Record and score go on the left. Level and seconds go on the right,
     * measured into the shared bounds so they end xTextRow from the right edge.
     */
    private void drawInfoGame(Canvas canvas)
    {

        if (endGame)
        {

            // typeEndGame 1 means time ran out. Otherwise the tap handler has set it to 2 for a
            // black bubble.
            if (typeEndGame == 1)
            {
                pt2.getTextBounds("Time Expired!", 0, "Time Expired!".length(), bounds);
                canvas.drawText("Time Expired!", halfWidthHeadBall - (bounds.width() / 2) + OFFSET_TEXT, SurfaceActivity.SCREEN_HEIGHT / 4 - OFFSET_TEXT + bounds.height() / 3,
                        ptB2);
                canvas.drawText("Time Expired!", (halfWidthHeadBall) - (bounds.width() / 2), SurfaceActivity.SCREEN_HEIGHT / 4 + bounds.height() / 3, pt2);
            }
            else
            {
                pt2.getTextBounds("Black Bubble Hit!", 0, "Black Bubble Hit!".length(), bounds);
                canvas.drawText("Black Bubble Hit!", halfWidthHeadBall - (bounds.width() / 2) + OFFSET_TEXT, SurfaceActivity.SCREEN_HEIGHT / 4 - OFFSET_TEXT + bounds.height() / 3,
                        ptB2);
                canvas.drawText("Black Bubble Hit!", (halfWidthHeadBall) - (bounds.width() / 2), SurfaceActivity.SCREEN_HEIGHT / 4 + bounds.height() / 3, pt2);
            }
            canvas.drawText(TEXT_END_GAME, (halfWidthHeadBall - widthTextEndGame / 2) + OFFSET_TEXT, halfHeightHeadBall - OFFSET_TEXT, ptB4);
            canvas.drawText(TEXT_END_GAME, halfWidthHeadBall - widthTextEndGame / 2, halfHeightHeadBall, pt4);

            if (newBestRecord)
            {
                canvas.drawText(TEXT_NEW_RECORD, (halfWidthHeadBall - widthTextNewRecord / 2) + OFFSET_TEXT, (halfHeightHeadBall + heighTextNewRecord * 2)
                        - OFFSET_TEXT, ptB5);
                canvas.drawText(TEXT_NEW_RECORD, halfWidthHeadBall - widthTextNewRecord / 2, halfHeightHeadBall + heighTextNewRecord * 2, pt5);
            }

        }

        canvas.drawText("Record " + bestRecord, xTextRow + OFFSET_TEXT, (yTextFirstRow - OFFSET_TEXT), ptB3);
        canvas.drawText("Record " + bestRecord, xTextRow, yTextFirstRow, pt3);

        pt1.getTextBounds("Level " + currentLevel, 0, ("Level " + currentLevel).length(), bounds);
        canvas.drawText("Level " + currentLevel, SurfaceActivity.SCREEN_WIDTH - bounds.width() - xTextRow + OFFSET_TEXT, (yTextFirstRow - OFFSET_TEXT), ptB1);
        canvas.drawText("Level " + currentLevel, SurfaceActivity.SCREEN_WIDTH - bounds.width() - xTextRow, yTextFirstRow, pt1);

        // A large red countdown appears only for the last three seconds: 3, 2 and 1.
        if (timeRemaining > 0 && timeRemaining < 4 && !endGame)
        {
            pt6.getTextBounds("" + timeRemaining, 0, ("" + timeRemaining).length(), bounds);
            canvas.drawText("" + (timeRemaining), SurfaceActivity.SCREEN_WIDTH / 2 - bounds.width() / 2 + OFFSET_TEXT, SurfaceActivity.SCREEN_WIDTH / 6 - OFFSET_TEXT,
                    ptB6);
            canvas.drawText("" + (timeRemaining), SurfaceActivity.SCREEN_WIDTH / 2 - bounds.width() / 2, SurfaceActivity.SCREEN_WIDTH / 6, pt6);
        }

        // timeRemaining keeps falling during the level pause and after success, so it is clamped
        // here before the small counter shows it.
        if (timeRemaining < 0)
            timeRemaining = 0;

        if (!endGame)
        {
            pt1.getTextBounds("" + timeRemaining, 0, ("" + timeRemaining).length(), bounds);
            canvas.drawText("" + (timeRemaining), SurfaceActivity.SCREEN_WIDTH - bounds.width() - xTextRow + OFFSET_TEXT, yTextSecondRow - OFFSET_TEXT, ptB1);
            canvas.drawText("" + (timeRemaining), SurfaceActivity.SCREEN_WIDTH - bounds.width() - xTextRow, yTextSecondRow, pt1);
        }

        canvas.drawText("Score " + currentScore, xTextRow + OFFSET_TEXT, (yTextSecondRow - OFFSET_TEXT), ptB1);
        canvas.drawText("Score " + currentScore, xTextRow, yTextSecondRow, pt1);

        // During the level-change pause the panel shows "Completed!" until the timer clears
        // enableGameRepaint one second before the pause ends. After that it shows the next level's
        // number.
        if (!endGame && onLevelPause && !enableGameRepaint)
        {
            canvas.drawBitmap(Multimedia.backText, SurfaceActivity.SCREEN_WIDTH / 2 - Multimedia.backText.getWidth() / 2,
                    SurfaceActivity.SCREEN_HEIGHT / 2 - Multimedia.backText.getHeight() / 2, null);
            pt7.getTextBounds("Level " + (currentLevel + 1), 0, ("Level " + (currentLevel + 1)).length(), bounds);
            canvas.drawText("Level " + (currentLevel + 1), (halfWidthHeadBall) - (bounds.width() / 2) + OFFSET_TEXT,
                    SurfaceActivity.SCREEN_HEIGHT / 2 - OFFSET_TEXT + bounds.height() / 3, ptB2);
            canvas.drawText("Level " + (currentLevel + 1), (halfWidthHeadBall) - (bounds.width() / 2), SurfaceActivity.SCREEN_HEIGHT / 2 + bounds.height() / 3, pt7);
        }
        else if (!endGame && enableDownTimeCompleted && !upEndGame)
        {
            canvas.drawBitmap(Multimedia.backText, SurfaceActivity.SCREEN_WIDTH / 2 - Multimedia.backText.getWidth() / 2,
                    SurfaceActivity.SCREEN_HEIGHT / 2 - Multimedia.backText.getHeight() / 2, null);
            pt7.getTextBounds("Completed!", 0, ("Completed!").length(), bounds);
            canvas.drawText("Completed!", (halfWidthHeadBall) - (bounds.width() / 2) + OFFSET_TEXT, SurfaceActivity.SCREEN_HEIGHT / 2 - OFFSET_TEXT + bounds.height() / 3,
                    ptB2);
            canvas.drawText("Completed!", (halfWidthHeadBall) - (bounds.width() / 2), SurfaceActivity.SCREEN_HEIGHT / 2 + bounds.height() / 3, pt7);
        }

    }

    /**
     * While isGameActive is set, this ends the game when time is out and a poppable bubble is
     * left, or marks success once none is left. Outside that it drives the level change. On
     * success it starts a four-second pause, and once the timer raises offLevelPause it loads the
     * next level.
     */
    private void testEndLevel()
    {
        boolean trovo = false;
        int i = 0;

        if (isGameActive)
        {

            // Any unpopped row with colour below 30, launched or not, counts as left over. Black
            // bubbles are not counted, so they never block success or cause a timeout.
            if (timeRemaining <= 0)
            {
                for (i = 0; i < numberBubbles; i++)
                {
                    if (bubbleMatrix[i][COL_GODOWN] == 0 && bubbleMatrix[i][COL_COLOR_BUBBLE] < 30)
                    {
                        setEndGameAndADS();
                        typeEndGame = 1;
                        isGameActive = false;
                        endGame = true;
                        return;
                    }
                }
                return;
            }

            for (i = 0; i < numberBubbles; i++)
            {
                if (bubbleMatrix[i][COL_GODOWN] == 0 && bubbleMatrix[i][COL_COLOR_BUBBLE] < 30)
                {
                    trovo = true;
                    break;
                }
            }
            // isGameActive false keeps this search from running again until the next level starts.
            if (!trovo)
            {
                timeRemaining = 0;
                successInLevel = true;
                isGameActive = false;
            }

        }

        // If the game has ended, a score above the stored record is saved and the file read back.
        // Any exception from this is dropped.
        if (endGame)
        {

            try
            {
                if (currentScore > bestRecord)
                {
                    newBestRecord = true;
                    bestRecord = currentScore;
                    saveFileRecord(currentScore);
                    loadRecordFromFile();
                }
            } catch (Exception E)
            {
            }
        }
        else
        {
            if (!endGame && !onPause)
            {
                // stopAfter is set four seconds ahead in enlapsedTime, and the timer ends the
                // pause when that second arrives. Sound 3 plays only when the game has not just
                // ended.
                if (successInLevel && !onLevelPause)
                {
                    enableDownTimeCompleted = true;
                    stopAfter = enlapsedTime + 4;
                    onLevelPause = true;
                    if (!offLevelPause && !upEndGame && MainMenuActivity.SOUND_ON)
                        Multimedia.soundPool.play(3, 1, 1, 1, 0, 1);
                }

                // setNextLevel must run before setBubblesOnSurface, because it raises
                // numberBubbles and the clear covers that many rows. The level loads here, in the
                // frame call, before these rows are drawn again.
                if (offLevelPause)
                {
                    setNextLevel();
                    setImageBackground();
                    setBubblesOnSurface();
                    timeRemaining = TIME_FOR_LEVEL;
                    isGameActive = true;
                }
            }
        }
    }

    /**
     * Clears the pause flags, advances currentLevel and resets downVelocity for the new level.
     * Counts and speeds build on each other: randomVelocity goes 2500, 2750, 2980, 3200 over
     * levels 1 to 4, and numberBubbles goes from 16 at level 2 to 42 at level 15.
     */
    private void setNextLevel()
    {

        successInLevel = false;
        offLevelPause = false;
        onLevelPause = false;
        enableDownTimeCompleted = false;
        stopAfter = -1;

        // The pre-increment makes setFactorVelocity and the switch below see the new level.
        setFactorVelocity(++currentLevel);

        if (!endGame)
        {
            switch (currentLevel)
            {
                case 2:
                    numberBubbles = 16;
                    randomVelocity += 250;
                    break;
                case 3:
                    numberBubbles = 18;
                    randomVelocity += 230;
                    break;
                case 4:
                    randomVelocity += 220;
                    numberBubbles = 20;
                    break;
                case 5:
                    numberBubbles = 22;
                    randomVelocity += 200;
                    break;
                case 6:
                    randomVelocity += 180;
                    velocityBall += 0.05;
                    numberBubbles = 24;
                    break;
                case 7:
                    numberBubbles = 26;
                    randomVelocity += 150;
                    break;
                case 8:

                    // On EASY and MEDIUM, level 8 only adds bubbles; the other difficulties also
                    // speed up.
                    if ((MainGamePanel.DIFFICULTY != MainGamePanel.EASY) && (MainGamePanel.DIFFICULTY != MainGamePanel.MEDIUM))
                    {
                        velocityBall += 0.05;
                        randomVelocity += 120;
                    }

                    numberBubbles = 28;
                    break;
                case 9:
                    numberBubbles = 30;
                    randomVelocity += 100;
                    break;
                case 10:
                    velocityBall += 0.05;
                    numberBubbles = 32;
                    randomVelocity += 80;
                    break;
                case 11:
                    numberBubbles = 34;
                    randomVelocity += 50;
                    break;
                case 12:
                    velocityBall += 0.05;
                    numberBubbles = 36;
                    break;
                case 13:
                    randomVelocity += 40;
                    numberBubbles = 38;
                    break;
                case 14:
                    numberBubbles = 40;
                    randomVelocity += 30;
                    break;
                case 15:
                    numberBubbles = 42;
                    velocityBall += 0.05;
                    randomVelocity += 20;
                    break;
                // From level 16 on, each level adds two bubbles, 0.02 to the frame step and 5 to
                // the speed range. Level 16 has 44 bubbles.
                default:
                    numberBubbles += 2;
                    velocityBall += 0.02;
                    randomVelocity += 5;
            }

            // A black bubble may appear again in each new level.
            blackBubble = false;
        }
    }

    /**
     * Schedules a TimerTask every 200 ms on the timerloop thread, starting at once. Each tick
     * handles a requested restart, clears the one-tick upEndGame flag and steps the level-change
     * pause. It also counts a second on every fifth tick and, while play is running, launches
     * bubbles.
     */
    public void startTimerLoopGame()
    {

        timerloop.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run()
            {

                // Counted before any check, so it rises even while paused or after game over.
                totalEnlapsedTime++;

                if (starOut)
                {
                    starOut = false;
                    startGame();
                    if (MainMenuActivity.SOUND_ON)
                        Multimedia.soundPool.play(1, 1, 1, 1, 0, 1);
                }

                if (upEndGame)
                {
                    upEndGame = false;
                }

                // Runs on the tick after the one that raised offLevelPause, and restores the
                // normal game view.
                if (waitForRepaint)
                {
                    enableGameRepaint = true;
                    waitForRepaint = false;
                    onLevelPause = false;
                }

                // Both checks compare with enlapsedTime, which changes once a second. The first
                // holds for one tick, since stopAfter then becomes -1; the second holds for up to
                // five ticks. For a level completed at second 20, stopAfter is 24, the title
                // switches during second 23, and the next level loads once second 24 arrives.
                if (onLevelPause && stopAfter == enlapsedTime)
                {
                    offLevelPause = true;
                    waitForRepaint = true;
                    stopAfter = -1;
                }

                if (onLevelPause && stopAfter - 1 == enlapsedTime)
                    enableGameRepaint = false;

                if (!onPause && !endGame)
                {

                    // Every fifth 200 ms tick is one game second.
                    if (totalEnlapsedTime % 5 == 0)
                    {

                        enlapsedTime++;
                        timeRemaining--;

                    }

                    // No launches happen during the level pause or on the first tick.
                    if (!onLevelPause && totalEnlapsedTime > 1)
                        startBallManager();
                }
            }

            // Launches bubbles by filling unlaunched rows. At exactly 5 seconds left, every
            // unlaunched row is launched at once. Above 5 seconds each tick makes numberBubbles /
            // timeRemaining attempts, at least one because the loop is do-while. Each attempt
            // picks a random row and launches it if unlaunched: with chance 1/3 above 15 s, 1/2
            // above 10 s, and always above 5 s. With fewer than 5 seconds left nothing is
            // launched.
            private void startBallManager()
            {
                if (timeRemaining == 5)
                {
                    for (int i = 0; i < numberBubbles; i++)
                    {
                        if (bubbleMatrix[i][COL_GOSTART] == 0)
                        {
                            bubbleMatrix[i][COL_VARIATION_ANGLE] = variationAngleValue;
                            bubbleMatrix[i][COL_GOSTART] = 1;
                            // EASY only draws colours 0 to 29, so it never gets a black
                            // bubble. Other difficulties allow at most one black bubble, drawn
                            // with probability 3/33 per launch until it appears.
                            if (MainGamePanel.DIFFICULTY == MainGamePanel.EASY)
                                bubbleMatrix[i][COL_COLOR_BUBBLE] = rand.nextInt(NUMBER_BUBBLES - 3);
                            else
                            {
                                if (!blackBubble)
                                {
                                    int colorBubble = rand.nextInt(NUMBER_BUBBLES);
                                    bubbleMatrix[i][COL_COLOR_BUBBLE] = colorBubble;
                                    if (colorBubble >= (NUMBER_BUBBLES - 3))
                                        blackBubble = true;
                                }
                                else
                                    bubbleMatrix[i][COL_COLOR_BUBBLE] = rand.nextInt(NUMBER_BUBBLES - 3);
                            }

                            // 1 means a left launch and 2 a right one. Left launches start 10% to
                            // 80% down the screen at an angle from π/10.1 to π/2.1. Right launches
                            // start 0% to 70% down at −π/9.1 to −π/2.1.
                            bubbleMatrix[i][COL_LEFT_OR_RIGHT] = rand.nextInt(2) + 1;

                            if (bubbleMatrix[i][COL_LEFT_OR_RIGHT] == 1)
                            {
                                bubbleMatrix[i][COL_EXIT_BUBBLE_Y] = (.1 + rand.nextDouble() / 10 * 7);
                                bubbleMatrix[i][COL_ANGLE] = ((Math.PI) / (rand.nextInt(9) + 2.1));
                                bubbleMatrix[i][COL_V0] = rand.nextInt(randomVelocity) + BASE_VELOCITY;
                            }
                            else
                            {
                                bubbleMatrix[i][COL_EXIT_BUBBLE_Y] = (rand.nextDouble() / 10 * 7);
                                bubbleMatrix[i][COL_ANGLE] = ((-Math.PI) / (rand.nextInt(8) + 2.1));
                                bubbleMatrix[i][COL_V0] = rand.nextInt(randomVelocity) + BASE_VELOCITY;
                            }
                            // A wind value of 0 swaps sin and cos in the path. That happens with
                            // chance 1/6 in this mass launch and 1/5 in the launches below.
                            bubbleMatrix[i][COL_WIND] = rand.nextInt(6);
                        }
                    }
                }
                else
                {
                    int i = 0;
                    // Level 1 on EASY has 12 bubbles and 25 seconds, so 12 / 25 = 0 and each tick
                    // makes one attempt.
                    if (timeRemaining > 15)
                    {

                        do
                        {
                            nextGoBubble = rand.nextInt(numberBubbles);

                            if (bubbleMatrix[nextGoBubble][COL_GOSTART] == 0 && rand.nextInt(3) == 0)
                            {
                                bubbleMatrix[nextGoBubble][COL_VARIATION_ANGLE] = variationAngleValue;
                                bubbleMatrix[nextGoBubble][COL_GOSTART] = 1;
                                if (MainGamePanel.DIFFICULTY == MainGamePanel.EASY)
                                    bubbleMatrix[nextGoBubble][COL_COLOR_BUBBLE] = rand.nextInt(NUMBER_BUBBLES - 3);
                                else
                                {
                                    if (!blackBubble)
                                    {
                                        int colorBubble = rand.nextInt(NUMBER_BUBBLES);
                                        bubbleMatrix[nextGoBubble][COL_COLOR_BUBBLE] = colorBubble;
                                        if (colorBubble >= (NUMBER_BUBBLES - 3))
                                            blackBubble = true;
                                    }
                                    else
                                        bubbleMatrix[nextGoBubble][COL_COLOR_BUBBLE] = rand.nextInt(NUMBER_BUBBLES - 3);
                                }
                                bubbleMatrix[nextGoBubble][COL_LEFT_OR_RIGHT] = rand.nextInt(2) + 1;

                                if (bubbleMatrix[nextGoBubble][COL_LEFT_OR_RIGHT] == 1)
                                {
                                    // Left launches here start 20% to 90% down the screen, lower
                                    // than in the mass launch.
                                    bubbleMatrix[nextGoBubble][COL_EXIT_BUBBLE_Y] = (.2 + rand.nextDouble() / 10 * 7);
                                    bubbleMatrix[nextGoBubble][COL_ANGLE] = ((Math.PI) / (rand.nextInt(9) + 2.1));
                                    bubbleMatrix[nextGoBubble][COL_V0] = rand.nextInt(randomVelocity) + BASE_VELOCITY;
                                }
                                else
                                {
                                    bubbleMatrix[nextGoBubble][COL_EXIT_BUBBLE_Y] = (rand.nextDouble() / 10 * 7);
                                    bubbleMatrix[nextGoBubble][COL_ANGLE] = ((-Math.PI) / (rand.nextInt(8) + 2.1));
                                    bubbleMatrix[nextGoBubble][COL_V0] = rand.nextInt(randomVelocity) + BASE_VELOCITY;
                                }
                                bubbleMatrix[nextGoBubble][COL_WIND] = rand.nextInt(5);
                            }
                            // The count is checked after the attempt, so even a quotient of 0
                            // gives one try per tick.
                            i++;
                        } while (i < numberBubbles / timeRemaining);
                    }

                    else if (timeRemaining > 10)
                    {
                        do
                        {
                            nextGoBubble = rand.nextInt(numberBubbles);

                            if (bubbleMatrix[nextGoBubble][COL_GOSTART] == 0 && rand.nextInt(2) == 0)
                            {
                                bubbleMatrix[nextGoBubble][COL_VARIATION_ANGLE] = variationAngleValue;
                                bubbleMatrix[nextGoBubble][COL_GOSTART] = 1;
                                if (MainGamePanel.DIFFICULTY == MainGamePanel.EASY)
                                    bubbleMatrix[nextGoBubble][COL_COLOR_BUBBLE] = rand.nextInt(NUMBER_BUBBLES - 3);
                                else
                                {
                                    if (!blackBubble)
                                    {
                                        int colorBubble = rand.nextInt(NUMBER_BUBBLES);
                                        bubbleMatrix[nextGoBubble][COL_COLOR_BUBBLE] = colorBubble;
                                        if (colorBubble >= (NUMBER_BUBBLES - 3))
                                            blackBubble = true;
                                    }
                                    else
                                        bubbleMatrix[nextGoBubble][COL_COLOR_BUBBLE] = rand.nextInt(NUMBER_BUBBLES - 3);
                                }
                                bubbleMatrix[nextGoBubble][COL_LEFT_OR_RIGHT] = rand.nextInt(2) + 1;

                                if (bubbleMatrix[nextGoBubble][COL_LEFT_OR_RIGHT] == 1)
                                {
                                    bubbleMatrix[nextGoBubble][COL_EXIT_BUBBLE_Y] = (.2 + rand.nextDouble() / 10 * 7);
                                    bubbleMatrix[nextGoBubble][COL_ANGLE] = ((Math.PI) / (rand.nextInt(9) + 2.1));
                                    bubbleMatrix[nextGoBubble][COL_V0] = rand.nextInt(randomVelocity) + BASE_VELOCITY;
                                }
                                else
                                {
                                    bubbleMatrix[nextGoBubble][COL_EXIT_BUBBLE_Y] = (rand.nextDouble() / 10 * 7);
                                    bubbleMatrix[nextGoBubble][COL_ANGLE] = ((-Math.PI) / (rand.nextInt(8) + 2.1));
                                    bubbleMatrix[nextGoBubble][COL_V0] = rand.nextInt(randomVelocity) + BASE_VELOCITY;
                                }
                                bubbleMatrix[nextGoBubble][COL_WIND] = rand.nextInt(5);
                            }
                            i++;
                        } while (i < numberBubbles / timeRemaining);
                    }

                    else if (timeRemaining > 5)
                    {
                        do
                        {
                            nextGoBubble = rand.nextInt(numberBubbles);

                            // Between 5 and 10 seconds left, every pick of an unlaunched row
                            // launches it.
                            if (bubbleMatrix[nextGoBubble][COL_GOSTART] == 0)
                            {
                                bubbleMatrix[nextGoBubble][COL_VARIATION_ANGLE] = variationAngleValue;
                                bubbleMatrix[nextGoBubble][COL_GOSTART] = 1;
                                if (MainGamePanel.DIFFICULTY == MainGamePanel.EASY)
                                    bubbleMatrix[nextGoBubble][COL_COLOR_BUBBLE] = rand.nextInt(NUMBER_BUBBLES - 3);
                                else
                                {
                                    if (!blackBubble)
                                    {
                                        int colorBubble = rand.nextInt(NUMBER_BUBBLES);
                                        bubbleMatrix[nextGoBubble][COL_COLOR_BUBBLE] = colorBubble;
                                        if (colorBubble >= (NUMBER_BUBBLES - 3))
                                            blackBubble = true;
                                    }
                                    else
                                        bubbleMatrix[nextGoBubble][COL_COLOR_BUBBLE] = rand.nextInt(NUMBER_BUBBLES - 3);
                                }
                                bubbleMatrix[nextGoBubble][COL_LEFT_OR_RIGHT] = rand.nextInt(2) + 1;

                                if (bubbleMatrix[nextGoBubble][COL_LEFT_OR_RIGHT] == 1)
                                {
                                    bubbleMatrix[nextGoBubble][COL_EXIT_BUBBLE_Y] = (.2 + rand.nextDouble() / 10 * 7);
                                    bubbleMatrix[nextGoBubble][COL_ANGLE] = ((Math.PI) / (rand.nextInt(9) + 2.1));
                                    bubbleMatrix[nextGoBubble][COL_V0] = rand.nextInt(randomVelocity) + BASE_VELOCITY;
                                }
                                else
                                {
                                    bubbleMatrix[nextGoBubble][COL_EXIT_BUBBLE_Y] = (rand.nextDouble() / 10 * 7);
                                    bubbleMatrix[nextGoBubble][COL_ANGLE] = ((-Math.PI) / (rand.nextInt(8) + 2.1));
                                    bubbleMatrix[nextGoBubble][COL_V0] = rand.nextInt(randomVelocity) + BASE_VELOCITY;
                                }
                                bubbleMatrix[nextGoBubble][COL_WIND] = rand.nextInt(5);
                            }
                            i++;
                        } while (i < numberBubbles / timeRemaining);
                    }
                }

            }
        }, 0, timingTimer);
    }

    /**
     * End-of-game step shared by both ways of losing. It stops level checks, sets upEndGame for
     * one tick, plays sound 2 and asks for an ad. When the score beats the record, it stores the
     * score and reads it back. Callers set typeEndGame and endGame afterwards.
     */
    private void setEndGameAndADS()
    {
        isGameActive = false;
        upEndGame = true;

        if (MainMenuActivity.SOUND_ON)
            Multimedia.soundPool.play(2, 1, 1, 1, 0, 1);

        SurfaceActivity.showADS = true;

        if (currentScore > bestRecord)
        {

            newBestRecord = true;
            bestRecord = currentScore;
            try
            {
                saveFileRecord(currentScore);
                loadRecordFromFile();
            } catch (FileNotFoundException e)
            {

            }

        }
    }

    /**
     * Taps pop bubbles only during active play. A tap inside the centred play button's rectangle
     * resumes a pause. Below that rectangle, in the same column, a tap within 1.25 restart-widths
     * of the bottom restarts after game over.
     */
    public void handleActionDown(int eventX, int eventY)
    {
        if (!endGame && !onLevelPause && !onPause)
            manageClickEvent(eventX, eventY);

        if (eventX >= halfWidthHeadBall - halfWidthPlay && eventX <= halfWidthHeadBall + halfWidthPlay)
        {
            if (eventY >= SurfaceActivity.SCREEN_HEIGHT / 2 - Multimedia.play.getHeight() / 2
                    && eventY <= SurfaceActivity.SCREEN_HEIGHT / 2 + Multimedia.play.getHeight() / 2)
            {

                if (onPause)
                {
                    if (MainMenuActivity.SOUND_ON)
                        Multimedia.soundPool.play(1, 1, 1, 1, 0, 1);

                    onPause = false;
                }
            }

            else if (eventY >= SurfaceActivity.SCREEN_HEIGHT - Multimedia.restart.getWidth() * 1.25)
            {
                if (endGame)
                {
                    // One restart tap in 15 calls testRate instead, and the game stays on the game
                    // over screen.
                    if (rand.nextInt(15) == 0)
                        mainGamePanel.surfaceActivity.testRate();
                    else
                    {
                        // The start sound plays only when no interstitial was shown.
                        boolean testShow = SurfaceActivity.displayInterstitial();
                        SurfaceActivity.loadADSInterstitial();
                        System.gc();
                        startNewGame();
                        if (!testShow)
                            if (MainMenuActivity.SOUND_ON)
                                Multimedia.soundPool.play(1, 1, 1, 1, 0, 1);
                    }
                }
            }
        }
    }

    /**
     * Hit-tests every live bubble against the tap, using the bitmap width for both sides, and pops
     * each one that is hit, so overlapping bubbles can all pop from one tap. Colours 0 to 9 score
     * 1, 10 to 19 score 5 and 20 to 29 score 10; colours from 30 up end the game.
     */
    private void manageClickEvent(int eventX, int eventY)
    {

        for (int i = 0; i < numberBubbles; i++)
        {
            if (bubbleMatrix[i][COL_GOSTART] == 1 && bubbleMatrix[i][COL_GODOWN] == 0)
            {
                if (eventX > bubbleMatrix[i][COL_POSX]
                        && eventX < bubbleMatrix[i][COL_POSX]
                        + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth()
                        && eventY > bubbleMatrix[i][COL_POSY]
                        && eventY < bubbleMatrix[i][COL_POSY]
                        + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth())
                {

                    if (bubbleMatrix[i][COL_COLOR_BUBBLE] < 10)
                    {

                        if (MainMenuActivity.SOUND_ON)
                            Multimedia.soundPool.play(rand.nextInt(5) + 4, 1, 1, 1, 0, 1);

                        currentScore++;
                        bubbleMatrix[i][COL_GODOWN] = 1;

                        if (MainMenuActivity.VIBRATION_ON)
                            Multimedia.vibe.vibrate(25);

                        startExplosionX = (int) (bubbleMatrix[i][COL_POSX]);
                        startExplosionY = (int) (bubbleMatrix[i][COL_POSY]);

                        // The first idle particle slot takes the effect; if all four are running,
                        // slot 3 is restarted. The effect starts a third of the way into the
                        // bitmap from its top-left.
                        if (!startParticles)
                        {
                            startParticles = true;
                            particleStarSystem.start((int) (bubbleMatrix[i][COL_POSX])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth() / 3,
                                    (int) (bubbleMatrix[i][COL_POSY])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getHeight() / 3);
                        }
                        else if (!startParticles1)
                        {
                            startParticles1 = true;
                            particleStarSystem1.start((int) (bubbleMatrix[i][COL_POSX])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth() / 3,
                                    (int) (bubbleMatrix[i][COL_POSY])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getHeight() / 3);
                        }
                        else if (!startParticles2)
                        {
                            startParticles2 = true;
                            particleStarSystem2.start((int) (bubbleMatrix[i][COL_POSX])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth() / 3,
                                    (int) (bubbleMatrix[i][COL_POSY])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getHeight() / 3);
                        }
                        else
                        {
                            startParticles3 = true;
                            particleStarSystem3.start((int) (bubbleMatrix[i][COL_POSX])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth() / 3,
                                    (int) (bubbleMatrix[i][COL_POSY])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getHeight() / 3);
                        }

                    }

                    else if (bubbleMatrix[i][COL_COLOR_BUBBLE] < 20)
                    {

                        if (MainMenuActivity.SOUND_ON)
                            Multimedia.soundPool.play(rand.nextInt(5) + 4, 1, 1, 1, 0, 1);

                        currentScore += 5;
                        bubbleMatrix[i][COL_GODOWN] = 1;

                        if (MainMenuActivity.VIBRATION_ON)
                            Multimedia.vibe.vibrate(25);

                        startExplosionX = (int) (bubbleMatrix[i][COL_POSX]);
                        startExplosionY = (int) (bubbleMatrix[i][COL_POSY]);

                        if (!startParticles)
                        {
                            startParticles = true;
                            particleStarSystem.start((int) (bubbleMatrix[i][COL_POSX])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth() / 3,
                                    (int) (bubbleMatrix[i][COL_POSY])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getHeight() / 3);
                        }
                        else if (!startParticles1)
                        {
                            startParticles1 = true;
                            particleStarSystem1.start((int) (bubbleMatrix[i][COL_POSX])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth() / 3,
                                    (int) (bubbleMatrix[i][COL_POSY])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getHeight() / 3);
                        }
                        else if (!startParticles2)
                        {
                            startParticles2 = true;
                            particleStarSystem2.start((int) (bubbleMatrix[i][COL_POSX])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth() / 3,
                                    (int) (bubbleMatrix[i][COL_POSY])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getHeight() / 3);
                        }
                        else
                        {
                            startParticles3 = true;
                            particleStarSystem3.start((int) (bubbleMatrix[i][COL_POSX])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth() / 3,
                                    (int) (bubbleMatrix[i][COL_POSY])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getHeight() / 3);
                        }
                    }
                    else if (bubbleMatrix[i][COL_COLOR_BUBBLE] < 30)
                    {

                        if (MainMenuActivity.SOUND_ON)
                            Multimedia.soundPool.play(rand.nextInt(5) + 4, 1, 1, 1, 0, 1);

                        currentScore += 10;
                        bubbleMatrix[i][COL_GODOWN] = 1;

                        if (MainMenuActivity.VIBRATION_ON)
                            Multimedia.vibe.vibrate(25);

                        startExplosionX = (int) (bubbleMatrix[i][COL_POSX]);
                        startExplosionY = (int) (bubbleMatrix[i][COL_POSY]);

                        if (!startParticles)
                        {
                            startParticles = true;
                            particleStarSystem.start((int) (bubbleMatrix[i][COL_POSX])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth() / 3,
                                    (int) (bubbleMatrix[i][COL_POSY])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getHeight() / 3);
                        }
                        else if (!startParticles1)
                        {
                            startParticles1 = true;
                            particleStarSystem1.start((int) (bubbleMatrix[i][COL_POSX])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth() / 3,
                                    (int) (bubbleMatrix[i][COL_POSY])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getHeight() / 3);
                        }
                        else if (!startParticles2)
                        {
                            startParticles2 = true;
                            particleStarSystem2.start((int) (bubbleMatrix[i][COL_POSX])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth() / 3,
                                    (int) (bubbleMatrix[i][COL_POSY])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getHeight() / 3);
                        }
                        else
                        {
                            startParticles3 = true;
                            particleStarSystem3.start((int) (bubbleMatrix[i][COL_POSX])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getWidth() / 3,
                                    (int) (bubbleMatrix[i][COL_POSY])
                                            + Multimedia.bubble[(int) bubbleMatrix[i][COL_COLOR_BUBBLE]].getHeight() / 3);
                        }
                    }
                    else
                    {
                        // Tapping a black bubble ends the game with typeEndGame 2. The loop goes
                        // on testing the remaining bubbles.
                        setEndGameAndADS();
                        typeEndGame = 2;
                        isGameActive = false;
                        endGame = true;
                    }
                }
            }
        }
    }

    /**
     * Reads the first line of the difficulty's record file in the external storage root as an
     * integer. A missing file, an empty file or non-numeric text leaves bestRecord as it was,
     * because every exception is dropped.
     */
    public void loadRecordFromFile()
    {

        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(sdcard, FILENAME + MainGamePanel.DIFFICULTY + ".txt");

        if (file.exists())
        {
            try (BufferedReader br = new BufferedReader(new FileReader(file)))
            {
                String line;

                line = br.readLine();

                bestRecord = Integer.parseInt(line.toString());
            } catch (Exception E)
            {

            }
        }
    }

    /**
     * Overwrites the same file with the score as decimal digits. Write errors are dropped, in
     * which case the record stays only in memory.
     */
    public void saveFileRecord(int nRecord) throws FileNotFoundException
    {

        try
        {
            File sdcard = Environment.getExternalStorageDirectory();
            File gpxfile = new File(sdcard, FILENAME + MainGamePanel.DIFFICULTY + ".txt");
            try (FileWriter writer = new FileWriter(gpxfile))
            {
                String strNum = String.valueOf(nRecord);
                writer.write(strNum);
                writer.flush();
            }

        } catch (IOException e)
        {
        }

    }

    public static MediaPlayer getMultimediaGame()
    {
        return multimediaGame;
    }

    /**
     * Stores the shared player and sets it to loop; a null is stored as is.
     */
    public static void setMultimediaGame(MediaPlayer multimediaGame)
    {
        SurfaceGame.multimediaGame = multimediaGame;

        if (multimediaGame != null)
            SurfaceGame.multimediaGame.setLooping(true);

    }

}
