/*
 * Draws one TV guide program as a rounded block inside a channel row and handles taps on it.
 * setProgram loads the times, title, favourite and alarm flags and the selected or running state
 * into fields, and stores the Program as the view tag. onMeasure turns those fields into a
 * measured width and a RectF. onDraw paints that RectF with a gradient chosen by state, then the
 * start time, a clipped title and up to three icons, using paints shared by all instances through
 * the nested ProgramPaints class. A tap opens program details through the shared state change
 * manager, and a long press opens a dialog menu built from the tagged program.
 */
package nl.prirotor.android.tv.epg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.custom.TimeLine;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.enums.ProgamState;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.state.management.MultipleStateComponent;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.favorites.SetFavoriteAndAlarmDialogActivity;
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ApplicationSharingHelper;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.DateUtils;

/**
 * A View that represents a program in the TV guide time line. One instance is
 * drawn per program inside a channel row of the time line.
 */
public class ProgramComposite extends View implements MultipleStateComponent,
        View.OnClickListener, View.OnLongClickListener {

   /**
    * Only the two-argument constructor assigns this; it is the context used to build the
    * long-press dialog and to start activities.
    */
   private Context mContext;
   /**
    * Channel of the tagged program, looked up by attachImageToProgram for the play icon and by
    * createLongPressDialog for the watch entry; the dialog's click handler reads this field when
    * that entry is tapped.
    */
   private Channel liveChannel;
    /**
     * The height of the measured program composite.
     */
    private static final int MEASURED_HEIGHT = (int) PrirotorEPGApp
            .getAppContext().getApplicationContext().getResources()
            .getDimension(R.dimen.channel_row_height);
    
    /**
     * Compared with the id of the globally selected program in refreshState; a placeholder block
     * gets "0".
     */
    private String programId;

    /**
     * Whether this program is selected.
     */
    private boolean selected = false;

    /**
     * The program start time.
     */
    private long programStart;

    /**
     * The program end time.
     */
    private long programEnd;

    /**
     * Whether this program is running.
     */
    private boolean running;

    /**
     * The width, in pixels, of the measured program composite.
     */
    private int width;

    /**
     * Display density and the radius for the round rect
     */
    private static final float SCALE = PrirotorEPGApp.getAppContext()
            .getResources().getDisplayMetrics().density;
    /**
     * Corner radius of every block, also used as the full width of the placeholder block drawn
     * when a row has no programs.
     */
    private static final int CORNER_RADIUS = AppUtils.getScalePixelsFromDip(
            SCALE, 8);

    /**
     * Offset of the rectangles at the start and the end of a program
     */
    private static final int LEFT_OFFSET = AppUtils.getScalePixelsFromDip(
            SCALE, 3);

    /**
     * Despite the name, this is the inset from the top and the bottom of the view; LEFT_OFFSET is
     * the inset on both the left and the right sides.
     */
    private static final int RIGHT_OFFSET = AppUtils.getScalePixelsFromDip(
            SCALE, 3);
    /**
     * Horizontal distance from the block's left edge to the start of the time and title text.
     */
    private static final int X_PADDING =  AppUtils.getScalePixelsFromDip(
            SCALE, 18);
    /**
     * Baseline y of the start time text; onDraw also compares width against it to decide whether
     * any text is drawn.
     */
    private static final int TIME_Y_PADDING =  AppUtils.getScalePixelsFromDip(
            SCALE, 25);
    /**
     * Baseline y of the title text, below the time.
     */
    private static final int TEXT_Y_PADDING =  AppUtils.getScalePixelsFromDip(
            SCALE, 50);
    /**
     * Top y at which the play, favourite and alarm bitmaps are drawn.
     */
    private static final int IMAGE_Y_PADDING =  AppUtils.getScalePixelsFromDip(
            SCALE, 8);
    
    /**
     * Subtracted from width to get the room the title and time may use in concatTextToDisplay.
     */
    private static final int WIDTH_OFFSET =  AppUtils.getScalePixelsFromDip(
            SCALE, 22);
    /**
     * Step between icons: the first icon sits this far left of the block's right edge, and each
     * further icon moves left by the same amount.
     */
    private static final int PROGRAM_ITEM_IMAGE_OFFSET = AppUtils.getScalePixelsFromDip(SCALE, 20);
    
    /**
     * If no more than this many characters fit, concatTextToDisplay drops the text entirely rather
     * than show a bare ellipsis.
     */
    private static final int MAX_CHAR_COUNT = 3;
    /**
     * Flag to decide if its the first program composite or not, This is done to
     * show the time like seen in design
     */
    private boolean isFirstProgram = false;

    /**
     * Flag to decide whether the row has no programs, so a single
     * placeholder block is drawn instead
     */
    private boolean transparentProgram = false;
    /**
     * To store the actual offset of play, favorite and alarm image 
     */
    private float favImgOffset;
    /**
     * x of the alarm icon as last drawn; reset to zero at the start of each attachImageToProgram
     * call.
     */
    private float alarmImgOffset;
    /**
     * x of the play icon as last drawn; stays zero when no play icon was drawn.
     */
    private float playImgOffset;
    
    /* Cumulated right bound of the images drawn so far; the offset of the
     * first program on the time line
     */
    private float totalImgOffset = 0;
    /**
     * Pixel offset of the first program's start on the time line, filled by measureProgramWidth
     * and used as the left edge of firstProgRect and of the text.
     */
    private int offsetToTimeLine; 
    /**
     * whether this program is set as favorite or not
     */
    private boolean isFavoriteOn;
    /**
     * whether this program is set as alarm or not
     */
    private boolean isAlarmOn;
    /**
     * start date time of program
     */
    private String programStartStr;
    /**
     * Title of the program
     */
    private String programTitle;

    /**
     * Set to true only after the play icon has been drawn; checkSpaceForFavImage and
     * checkSpaceForAlamImage read it to leave room for that icon.
     */
    private boolean userCanPlay;

    /**
     * Pixel gap drawn before the block when the previous program ended earlier than this one
     * starts; recomputed from zero on every measure.
     */
    private int timeDefferenceBetweenPrograms = 0;

    /**
     * Each rect is built in measureProgramWidth and only read by onDraw, so drawing depends on a
     * measure pass having run with the current flags.
     */
    private RectF transProgRect = null;
    
    private RectF progRect = null;
    
    private RectF firstProgRect = null;
    /**
     * End time of the preceding program; zero means no gap is computed in measureProgramWidth.
     */
    private long previousProgramEnd;
    
    /**
     * Registers only the click listener; long presses are not wired here.
     */
    public ProgramComposite(final Context context) {
        super(context);
        this.setOnClickListener(this);
    }

    /**
     * Keeps the context for dialogs and activity starts, and wires both the tap handler and the
     * long-press handler to this same view.
     */
    public ProgramComposite(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.setOnClickListener(this);
        this.setLongClickable(true);
        ProgramComposite.this.setOnLongClickListener(ProgramComposite.this);
    }

    /**
     * Sets the program for this ProgramComposite.
     * 
     * @param program
     *            the program information
     * @param firstProgramParam
     *            whether this is the first program of the row
     * @param previousProgram
     *            the program before this one, may be null
     * @param noPrograms
     *            whether the row has no programs at all
     */
    public void setProgram(final Program program, final boolean firstProgramParam, final Program previousProgram, final boolean noPrograms) {
        
        // Cleared first so a recycled view that was a placeholder draws as a normal program again.
        transparentProgram = false;
        if (program != null) {
            try {
                this.programId = program.getId();
                this.programStart = program.getStartDateTimeObj().getTime();
                this.programEnd = program.getEndDateTimeObj().getTime();
                
                this.isFirstProgram = firstProgramParam;
                userCanPlay = false;
                // A favourite or alarm stored for the whole series takes precedence over the flags
                // carried by the single program.
                Series series =  PrirotorDataManagerFactory.getInstance().getFavOrAlarmSerie(program.getSeries().getSeriesKey());
                if(series != null){
                    isFavoriteOn = series.getFavorite();
                    isAlarmOn = series.getAlarm();
                }else{
                    isFavoriteOn = program.getFavorite();
                    isAlarmOn = program.getAlarm();
                }
                // With no previous program this field keeps whatever value it already held.
                if(previousProgram != null) {
                    previousProgramEnd = previousProgram.getEndDateTimeObj().getTime();
                }
    
                // Compute the width
                this.width = AppUtils.getWidthFromDuration(program
                        .getStartDateTimeObj().getTime(), program
                        .getEndDateTimeObj().getTime(), firstProgramParam);
    
                // Find whether program is selected, running or normal
                Program selectedProgram = PrirotorEPGApp
                        .getPrirotorTVStateChangeManager().getState().getProgram();
    
                // Formatted once here so onDraw does not format the time on every frame.
                programStartStr = DateUtils.getTime2DisplayString(program
                        .getStartDateTimeObj().getTime());
    
                programTitle = program.getTitle();
    
                // The selected state wins over running; running is still computed so the flag is
                // correct once the program is deselected.
                if ((selectedProgram != null)
                        && selectedProgram.getId().equals(program.getId())) {
                    selected = true;
                    final long now = System.currentTimeMillis();
                    running = programStart < now && programEnd > now;
                    this.updateState(ProgamState.SELECTED);
    
                } else {
                    selected = false;
                    final long now = System.currentTimeMillis();
                    if (programStart < now && programEnd > now) {
                        running = true;
                        updateState(ProgamState.RUNNING);
                    } else {
                        running = false;
                        updateState(ProgamState.NORMAL);
                    }
                }
                // The tag carries the Program to the click, long-click and icon code, which all
                // read it back with a cast.
                this.setTag(program);
            } catch (Exception ex) {
                // Any failure is logged and swallowed; fields assigned before the failing call
                // keep their new values.
                Log.e("", "", ex);
            }
        } else {
            // A null program with noPrograms false leaves every field unchanged; with noPrograms
            // true a placeholder block of CORNER_RADIUS width is set up.
            if(noPrograms) {
                this.programId = "0";
                this.programStart = 0;
                this.programEnd = 0;
                
                this.isFirstProgram = firstProgramParam;
                // Compute the width
                this.width = CORNER_RADIUS;
                transparentProgram = true;
    
            }
        }
    }

    /**
     * Computes the measured size and the block rectangle for one of three layouts: placeholder,
     * first program in the row, or later program. Height is always the channel row height. The
     * rectangle is inset by LEFT_OFFSET on the sides and RIGHT_OFFSET at top and bottom.
     */
    private void measureProgramWidth() {
        timeDefferenceBetweenPrograms = 0;
        int btnWidth = this.width;
        if(transparentProgram) {
            // The placeholder gap is always zero, so the view is exactly the placeholder width.
            this.setMeasuredDimension(timeDefferenceBetweenPrograms + btnWidth, MEASURED_HEIGHT);
            transProgRect = new RectF(
                    timeDefferenceBetweenPrograms + LEFT_OFFSET, RIGHT_OFFSET,
                    this.getMeasuredWidth() - LEFT_OFFSET,
                    this.getMeasuredHeight() - RIGHT_OFFSET);
        }else{
            // The first program is widened by its offset on the time line so its block starts at
            // its real time position; the left part of the view stays empty.
            if (this.isFirstProgram) {
                offsetToTimeLine = AppUtils.getOffSetOnTimeLine(new Date(
                        this.programStart));
                this.setMeasuredDimension(AppUtils.getOffSetOnTimeLine(new Date(
                        this.programStart))
                        + btnWidth, MEASURED_HEIGHT);
                firstProgRect = new RectF(
                        offsetToTimeLine
                        + LEFT_OFFSET, RIGHT_OFFSET,
                        this.getMeasuredWidth() - LEFT_OFFSET,
                        this.getMeasuredHeight() - RIGHT_OFFSET);
            } else {
                float timeDiff = 0;
                // Gap width scales so that a timeDiff of 30 equals one TimeLine block; for example
                // a timeDiff of 15 with a 200 px block gives a 100 px gap before the block.
                if(previousProgramEnd != 0) {
                 timeDiff = AppUtils.getTimeDiffBetweenDates(new Date(
                        previousProgramEnd), new Date(programStart));
                }
                if (timeDiff > 0) {
                    timeDefferenceBetweenPrograms = (int) ((TimeLine.WIDTH_OF_ONE_BLOCK * timeDiff) / 30.0F);
                }
                this.setMeasuredDimension(timeDefferenceBetweenPrograms + btnWidth, MEASURED_HEIGHT);
                progRect = new RectF(
                        timeDefferenceBetweenPrograms
                        + LEFT_OFFSET, RIGHT_OFFSET,
                        this.getMeasuredWidth() - LEFT_OFFSET,
                        this.getMeasuredHeight() - RIGHT_OFFSET);
            }
        }
    }

    /**
     * Ignores the parent's measure specs; measureProgramWidth calls setMeasuredDimension, which
     * the View contract requires of every onMeasure.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        // Use this.width to measure correctly
        measureProgramWidth();

    }

    /**
     * Paints the rect built during measure with the background for the current state. The first
     * program always gets its icons, while a later program gets text and icons only when width
     * exceeds TIME_Y_PADDING.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The placeholder gets just a rounded rectangle, with no text or icons.
        if(transparentProgram) {
            canvas.drawRoundRect(transProgRect, CORNER_RADIUS, CORNER_RADIUS,
                    ProgramPaints.TRANSPARENT_PROGRAM_BACKGROUND_PAINT);
        }else{
        if (this.isFirstProgram) {
            // Draw first program composite
            canvas.drawRoundRect(firstProgRect, CORNER_RADIUS, CORNER_RADIUS,
                    this.getBackGroundPaint());
            // Text is skipped for blocks whose width is not above TIME_Y_PADDING; the text x is
            // shifted by the time line offset so it starts inside the visible block.
            if(this.width > TIME_Y_PADDING){
                canvas.drawText(concatTextToDisplay(programStartStr, getTimeTextPaint()),offsetToTimeLine + X_PADDING, TIME_Y_PADDING,this.getTimeTextPaint());
                canvas.drawText(concatTextToDisplay(programTitle, getTitleTextPaint()),offsetToTimeLine + X_PADDING,TEXT_Y_PADDING,this.getTitleTextPaint());
            }
            attachImageToProgram(canvas, firstProgRect);
        } else {
            // Draw other than first program composite
            canvas.drawRoundRect(progRect, CORNER_RADIUS, CORNER_RADIUS,
                    this.getBackGroundPaint());
            // Text x is shifted by the gap width so the text starts inside the block rather than
            // in the empty gap.
            if(this.width > TIME_Y_PADDING){
                canvas.drawText(concatTextToDisplay(programStartStr, getTimeTextPaint()),timeDefferenceBetweenPrograms + X_PADDING, TIME_Y_PADDING,this.getTimeTextPaint());
                canvas.drawText(concatTextToDisplay(programTitle,getTitleTextPaint()),timeDefferenceBetweenPrograms + X_PADDING,TEXT_Y_PADDING,this.getTitleTextPaint());
                attachImageToProgram(canvas, progRect);
            }
        }
        }
    }

    /**
     * Maps the playable-icon decision for the channel and program to a drawable, using the orange
     * variant when selected and grey otherwise; any other outcome returns -1.
     */
    private int getPlayableIcon(Channel channel, Program currentProgram) {
        int iconId = -1;
        switch (ProgramPlayablePolicy.getProgramIcon(channel, currentProgram)) {
        case NON_PLAY_ICON:
            if (this.selected) {
                iconId = R.drawable.epg_play_orange_disabled;
            } else {
                iconId = R.drawable.epg_play_grey_disabled;
            }
            break;

        case PLAY_ICON:
            if (this.selected) {
                iconId = R.drawable.epg_play_orange;
            } else {
                iconId = R.drawable.epg_play_grey;
            }
            break;

        default:

            break;
        }
        return iconId;
    }
    
    /**
     * Draws the play, favorite and alarm images at the right side of the
     * program, as far as there is space for them.
     * 
     * @param canvas
     *            the canvas to draw on
     * @param programRect
     *            the rectangle of the program
     */
    private void attachImageToProgram(Canvas canvas,
            RectF programRect) {
            // Offsets are reset on each draw so icons are laid out from the block's right edge
            // every time; totalImgOffset holds the x of the most recently drawn icon.
            playImgOffset = 0.0f;
            totalImgOffset = 0.0f;
            favImgOffset = 0.0f;
            alarmImgOffset = 0.0f;
        // No icons at all for blocks of at most a third of a TimeLine block.
        if (width > TimeLine.WIDTH_OF_ONE_BLOCK / 3) {
            // The play icon is drawn first and rightmost, only for a running program, a logged-in
            // user and a channel that is live and allowed to watch.
            if(running && AppUtils.isUserLoggedIn() && width >= TimeLine.WIDTH_OF_ONE_BLOCK/3 ) {
             liveChannel = PrirotorDataManagerFactory.getInstance().getChannelsById(((Program) this.getTag()).getChannel().getId());
             if(liveChannel != null && liveChannel.isLive() && liveChannel.isAllowedToWatch()) {
                 Bitmap alarmBitmap;
                // Decoding or drawing failures, including Errors, are logged and leave userCanPlay
                // false, so the later icons behave as if there were no play icon.
                try {
                        alarmBitmap = BitmapFactory.decodeResource(getResources(),getPlayableIcon(liveChannel, (Program) this.getTag()));
                    // Because totalImgOffset was just reset to zero, adding here equals assigning:
                    // with a right edge of 300 px and a 20 px step the play icon sits at x 280.
                    playImgOffset = programRect.right - PROGRAM_ITEM_IMAGE_OFFSET;
                    totalImgOffset += playImgOffset;
                    canvas.drawBitmap(alarmBitmap, totalImgOffset,IMAGE_Y_PADDING, getTimeTextPaint());
                    userCanPlay = true;
                } catch (Exception e) {
                    Log.e(ProgramComposite.class.getSimpleName(),
                            e.getMessage());
                } catch (Error er) {
                    Log.e(ProgramComposite.class.getSimpleName(),
                            er.getMessage());
                }
             }
            }
            // Wide blocks always show the favourite; narrower ones ask checkSpaceForFavImage.
            // Following the example above, the favourite goes at 260 after a play icon, or at 280
            // when no icon was drawn before it.
            if (isFavoriteOn && (width >= TimeLine.WIDTH_OF_ONE_BLOCK || checkSpaceForFavImage())) {
                if(totalImgOffset != 0.0f){
                    favImgOffset = totalImgOffset - PROGRAM_ITEM_IMAGE_OFFSET;
                    totalImgOffset = favImgOffset;
                }else{
                favImgOffset = programRect.right - PROGRAM_ITEM_IMAGE_OFFSET;
                totalImgOffset += favImgOffset;
                }
                int id = selected ? R.drawable.epg_fav_orange
                        : R.drawable.epg_fav_grey;
                Bitmap favBitmap = BitmapFactory.decodeResource(getResources(),
                        id);
                canvas.drawBitmap(favBitmap, totalImgOffset,
                        IMAGE_Y_PADDING, getTimeTextPaint());
            }
            // Placed one step left of the last icon, so with play and favourite shown at 280 and
            // 260, the alarm icon goes at 240.
            if (isAlarmOn && (width >= TimeLine.WIDTH_OF_ONE_BLOCK || checkSpaceForAlamImage())) {
                if(totalImgOffset != 0.0f) {
                    alarmImgOffset = totalImgOffset - PROGRAM_ITEM_IMAGE_OFFSET;
                    totalImgOffset = alarmImgOffset;
                }else{
                alarmImgOffset = programRect.right - PROGRAM_ITEM_IMAGE_OFFSET;
                totalImgOffset += alarmImgOffset;
                }
                int id = selected ? R.drawable.epg_alarm_orange
                        : R.drawable.epg_alarm_grey;
                Bitmap alarmBitmap = BitmapFactory.decodeResource(
                        getResources(), id);
                canvas.drawBitmap(alarmBitmap, totalImgOffset,IMAGE_Y_PADDING, getTimeTextPaint());

            }

        }
    }

    /**
     * Called only for blocks narrower than one TimeLine block. From half a block up to a
     * twenty-minute block, the favourite fits only when no play icon was drawn. Below a
     * twenty-minute block there is no room, and above it there is always room.
     */
    private boolean checkSpaceForFavImage() {
        
       
        if (width >= TimeLine.WIDTH_OF_ONE_BLOCK / 2 && width <= TimeLine.WIDTH_OF_TWENTY_MIN_BLOCK) {
            return userCanPlay ? false : true;
        } else if (width < TimeLine.WIDTH_OF_TWENTY_MIN_BLOCK) {
            return false;
        }
        
        return true;
    }

    /**
     * From half a block up to a twenty-minute block, the alarm fits only when neither play nor
     * favourite icon is shown. Above a twenty-minute block it fits unless both are shown, and in
     * every other case it does not fit.
     */
    private boolean checkSpaceForAlamImage() {
        
        if (width >= TimeLine.WIDTH_OF_ONE_BLOCK / 2 && width <= TimeLine.WIDTH_OF_TWENTY_MIN_BLOCK) {
            return userCanPlay || isFavoriteOn ? false : true;
        } else if (width > TimeLine.WIDTH_OF_TWENTY_MIN_BLOCK) {
            return userCanPlay && isFavoriteOn ? false : true;
        }
        
        return false;
    }

    /**
     * Clips text to the room left in the block. breakText counts how many leading characters fit
     * in width minus WIDTH_OFFSET. If the text is longer than that, the last three fitting
     * characters are replaced by an ellipsis, so the result keeps the same character count.
     * Example: if 10 of 20 characters fit, the first 7 characters plus "..." are returned. A null
     * text is treated as empty, and when 3 or fewer characters fit, an empty string is returned.
     */
    private String concatTextToDisplay(final String text,
             Paint paint) {
        String finalText = text != null ? text : "";
        float textwidth = paint.measureText(finalText);
        final int widtht = width-WIDTH_OFFSET;
        float[] widthh = new float[1];
        widthh[0] = textwidth;
        int charNumber = paint.breakText(finalText, true, widtht, widthh);
        if (finalText != null
                && finalText.length() > charNumber) {
            
            if(charNumber > MAX_CHAR_COUNT) {
            finalText = finalText
                    .substring(0, charNumber-3) + "...";
            }else{
                finalText = "";
            }
        }
        return finalText;
    }
    /**
     * Gets the time text paint.
     * 
     * @return the time text paint
     */
    private Paint getTimeTextPaint() {
        // Selected takes precedence over running, which takes precedence over normal; the two
        // getters below follow the same order.
        return selected ? ProgramPaints.SELECTED_TIME_TEXT_PAINT : running ? ProgramPaints.RUNNING_TIME_TEXT_PAINT
                : ProgramPaints.NORMAL_TIME_TEXT_PAINT;
    }
    
    /**
     * Gets the title text paint.
     * 
     * @return the title text paint
     */
    private Paint getTitleTextPaint() {
        return selected ? ProgramPaints.SELECTED_TITLE_TEXT_PAINT : running ? ProgramPaints.RUNNING_TITLE_TEXT_PAINT
                : ProgramPaints.NORMAL_TITLE_TEXT_PAINT;
    }

    /**
     * Gets the background paint.
     * 
     * @return the background paint
     */
    private Paint getBackGroundPaint() {
        return selected ? ProgramPaints.SELECTED_BACKGROUND_PAINT : running ? ProgramPaints.RUNNING_BACKGROUND_PAINT
                : ProgramPaints.NORMAL_BACKGROUND_PAINT;
    }

    /**
     * A class to cache paints for drawing.
     */
    private static final class ProgramPaints {
        /**
         * Paints live in static fields, so they are created once when the class is first used and
         * are shared by every instance; changing one affects all program blocks.
         */
        public static final int STROKE_WIDTH = 1;

        /**
         * Normal color for the text.
         */
        public static final int NORMAL_TEXT_COLOR = Color.parseColor("#333333");
        
        /**
         * Normal color for the time.
         */
        public static final int NORMAL_TIME_COLOR = Color.parseColor("#333333");
        
        /**
         * Color for the text when the program is selected or running.
         */
        public static final int RUNNING_AND_SELECTED_TEXT_COLOR = Color.parseColor("#333333");

        /**
         * Color for the time when the program is selected or running.
         */
        public static final int RUNNING_AND_SELECTED_TIME_COLOR = Color.parseColor("#333333");
        
        
        /**
         * Text size for time in dip.
         */
        private static final int TEXT_SIZE_TIME_DIP = 12;

        /**
         * Text size for title in dp.
         */
        private static final int TEXT_SIZE_TITLE_DIP = 16;

        /**
         * Text size for time in pixels.
         */
        private static final float CONVERTED_TEXT_SIZE_TIME = AppUtils.getScalePixelsFromDip(
                SCALE, TEXT_SIZE_TIME_DIP);
        
        /**
         * Text size for title in pixels.
         */
        private static final float CONVERTED_TEXT_SIZE_TITLE = AppUtils.getScalePixelsFromDip(
                SCALE, TEXT_SIZE_TITLE_DIP);

        /**
         * The linear gradient for the normal background.
         */
        private static final LinearGradient NORMAL_BACKGROUND_GRADIENT = new LinearGradient(
                0, 0, 0, MEASURED_HEIGHT, Color.parseColor("#eeeeee"),
                Color.parseColor("#dddddd"), Shader.TileMode.CLAMP);

        /**
         * The linear gradient for the selected background.
         */
        private static final LinearGradient SELECTED_BACKGROUND_GRADIENT = new LinearGradient(
                0, 0, 0, MEASURED_HEIGHT, Color.parseColor("#f3ad00"),
                Color.parseColor("#ef9400"), Shader.TileMode.CLAMP);

        /**
         * The linear gradient for the running background.
         */
        private static final LinearGradient RUNNING_BACKGROUND_GRADIENT = new LinearGradient(
                0, 0, 0, MEASURED_HEIGHT, Color.parseColor("#D7D7D7"),
                Color.parseColor("#AAAAAA"), Shader.TileMode.CLAMP);
        
        /**
         * The linear gradient for the transparent program background.
         */
        private static final LinearGradient TRANSPARENT_PROGRAM_BACKGROUND_GRADIENT = new LinearGradient(
                0, 0, 0, MEASURED_HEIGHT, Color.parseColor("#313131"),
                Color.parseColor("#313131"), Shader.TileMode.CLAMP);
        /**
         * The normal time text paint.
         */
        public static final Paint NORMAL_TIME_TEXT_PAINT = new Paint();

        /**
         * The selected time text paint.
         */
        public static final Paint SELECTED_TIME_TEXT_PAINT = new Paint();

        /**
         * The running time text paint.
         */
        public static final Paint RUNNING_TIME_TEXT_PAINT = new Paint();

        
        /**
         * The normal title text paint.
         */
        public static final Paint NORMAL_TITLE_TEXT_PAINT = new Paint();

        /**
         * The selected title text paint.
         */
        public static final Paint SELECTED_TITLE_TEXT_PAINT = new Paint();

        /**
         * The running title text paint.
         */
        public static final Paint RUNNING_TITLE_TEXT_PAINT = new Paint();
        
        /**
         * The normal background paint.
         */
        public static final Paint NORMAL_BACKGROUND_PAINT = new Paint();

        /**
         * The selected background paint.
         */
        public static final Paint SELECTED_BACKGROUND_PAINT = new Paint();

        /**
         * The running background paint.
         */
        public static final Paint RUNNING_BACKGROUND_PAINT = new Paint();

        /**
         * The transparent program background paint.
         */
        public static final Paint TRANSPARENT_PROGRAM_BACKGROUND_PAINT = new Paint();

        static {
            // Time Paints
            NORMAL_TIME_TEXT_PAINT.setColor(NORMAL_TIME_COLOR);
            // Fake bold is applied to the time paints only; the title paints use a bold typeface
            // instead.
            NORMAL_TIME_TEXT_PAINT.setFakeBoldText(true);
            NORMAL_TIME_TEXT_PAINT.setTextSize(CONVERTED_TEXT_SIZE_TIME);
            NORMAL_TIME_TEXT_PAINT.setAntiAlias(true);
            NORMAL_TIME_TEXT_PAINT.setStrokeWidth(STROKE_WIDTH);
            
            SELECTED_TIME_TEXT_PAINT.setColor(RUNNING_AND_SELECTED_TIME_COLOR);
            SELECTED_TIME_TEXT_PAINT.setFakeBoldText(true);
            SELECTED_TIME_TEXT_PAINT.setTextSize(CONVERTED_TEXT_SIZE_TIME);
            SELECTED_TIME_TEXT_PAINT.setAntiAlias(true);
            SELECTED_TIME_TEXT_PAINT.setStrokeWidth(STROKE_WIDTH);

            RUNNING_TIME_TEXT_PAINT.setColor(RUNNING_AND_SELECTED_TIME_COLOR);
            RUNNING_TIME_TEXT_PAINT.setFakeBoldText(true);
            RUNNING_TIME_TEXT_PAINT.setTextSize(CONVERTED_TEXT_SIZE_TIME);
            RUNNING_TIME_TEXT_PAINT.setAntiAlias(true);
            RUNNING_TIME_TEXT_PAINT.setStrokeWidth(STROKE_WIDTH);
            
            // Text Paints
            NORMAL_TITLE_TEXT_PAINT.setColor(NORMAL_TEXT_COLOR);
            NORMAL_TITLE_TEXT_PAINT.setTextSize(CONVERTED_TEXT_SIZE_TITLE);
            NORMAL_TITLE_TEXT_PAINT.setAntiAlias(true);
            NORMAL_TITLE_TEXT_PAINT.setStrokeWidth(STROKE_WIDTH);
            NORMAL_TITLE_TEXT_PAINT.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            SELECTED_TITLE_TEXT_PAINT.setColor(NORMAL_TEXT_COLOR);
            SELECTED_TITLE_TEXT_PAINT.setTextSize(CONVERTED_TEXT_SIZE_TITLE);
            SELECTED_TITLE_TEXT_PAINT.setAntiAlias(true);
            SELECTED_TITLE_TEXT_PAINT.setStrokeWidth(STROKE_WIDTH);
            SELECTED_TITLE_TEXT_PAINT.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            RUNNING_TITLE_TEXT_PAINT.setColor(NORMAL_TEXT_COLOR);
            RUNNING_TITLE_TEXT_PAINT.setTextSize(CONVERTED_TEXT_SIZE_TITLE);
            RUNNING_TITLE_TEXT_PAINT.setAntiAlias(true);
            RUNNING_TITLE_TEXT_PAINT.setStrokeWidth(STROKE_WIDTH);
            RUNNING_TITLE_TEXT_PAINT.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            
            // Background Paints
            NORMAL_BACKGROUND_PAINT.setStrokeWidth(STROKE_WIDTH);
            NORMAL_BACKGROUND_PAINT.setAntiAlias(true);
            // Each gradient runs vertically from 0 to MEASURED_HEIGHT, matching the row height
            // every block is measured to.
            NORMAL_BACKGROUND_PAINT.setShader(NORMAL_BACKGROUND_GRADIENT);

            SELECTED_BACKGROUND_PAINT.setStrokeWidth(STROKE_WIDTH);
            SELECTED_BACKGROUND_PAINT.setAntiAlias(true);
            SELECTED_BACKGROUND_PAINT.setShader(SELECTED_BACKGROUND_GRADIENT);

            RUNNING_BACKGROUND_PAINT.setStrokeWidth(STROKE_WIDTH);
            RUNNING_BACKGROUND_PAINT.setAntiAlias(true);
            RUNNING_BACKGROUND_PAINT.setShader(RUNNING_BACKGROUND_GRADIENT);

            TRANSPARENT_PROGRAM_BACKGROUND_PAINT.setStrokeWidth(STROKE_WIDTH);
            TRANSPARENT_PROGRAM_BACKGROUND_PAINT.setAntiAlias(true);
            TRANSPARENT_PROGRAM_BACKGROUND_PAINT.setShader(TRANSPARENT_PROGRAM_BACKGROUND_GRADIENT);
        }
    }

    /**
     * Refresh the state of this program to reflect whether it is
     * selected, running, or normal.
     */
    public void refreshState() {

        // Re-derives selected or running from the global selection and the current time, so
        // callers can refresh a block without calling setProgram again.
        Program selectedProgram = PrirotorEPGApp.getPrirotorTVStateChangeManager()
                .getState().getProgram();

        final long now = System.currentTimeMillis();
        if (selectedProgram != null
                && selectedProgram.getId().equals(programId)) {
            // updateState sets selected to true and leaves running as it was.
            this.updateState(ProgamState.SELECTED);
            invalidate();
        } else {
            
            selected = false;
            // running is set before updateState so that a NORMAL call clears it instead of keeping
            // a stale running flag.
            if (programStart < now && programEnd > now) {
                running = true;
                updateState(ProgamState.RUNNING);
            } else {
                running = false;
                updateState(ProgamState.NORMAL);
            }
        }
    }

    @Override
    public void updateState(ProgamState programState) {
        // Clears selected first, so only a SELECTED state leaves it true.
        this.selected = false;
        // A NORMAL request on a block already marked running keeps it running, so a call with
        // NORMAL cannot clear the running look by itself.
        if(running && ProgamState.NORMAL.equals(programState)){
            this.running = true;
        }else if (programState.equals(ProgamState.NORMAL)) {
            this.running = false;
        } else if (programState.equals(ProgamState.RUNNING)) {
            this.running = true;
        } else if (programState.equals(ProgamState.SELECTED)) {
            this.selected = true;
        }
        // Requests a redraw so the new paints take effect.
        this.invalidate();
    }

    @Override
    public void onClick(final View button) {
        // Only this view is registered as the click source, so details open for the tapped
        // program.
        if (button instanceof ProgramComposite) {
            showProgramDetails(button);
        }
    }

    /**
     * Gets the program id.
     * 
     * @return the program id
     */
    public String getProgramId() {
        return programId;
    }

    @Override
    public boolean onLongClick(View button) {

        if (button instanceof ProgramComposite) {

            ProgramComposite btn = (ProgramComposite) button;
            // With no program tagged, such as a placeholder block, the long press is consumed
            // without opening a menu.
            Program prog = (Program) btn.getTag();
            if (prog == null) {
                return true;
            }
            Program tempProgram = null;
            try {
                // The program is reloaded by id so the menu works on the stored copy; on a
                // SQLException, or when nothing is found, the tagged program is used.
                tempProgram = PrirotorDataManagerFactory.getInstance().getProgramById(prog.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (tempProgram != null) {
                prog = tempProgram;
            }
            createLongPressDialog(prog, button);
        }
        // Returning true consumes the long press, so the View does not deliver a click
        // when the press is released.
        return true;
    }

    private void createLongPressDialog(final Program prog,
            final View programCompositeView) {
        // The analytics event is sent whenever the menu is about to open, before any entry is
        // chosen.
        AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_LONGPRESSMENU,
                AnalyticsEventCategory.UI_CATEGORY,
                AnalyticsEventAction.TVGIDS_LONGPRESSMENU, null);
        List<String> arrayList = new ArrayList<String>();
        
        final Dialog dialog = new Dialog(mContext, R.style.RegionSearchDialog);
        dialog.setContentView(R.layout.long_press_dialog_layout);
        // These labels are compared, ignoring case, against the selected item in the click handler
        // below, so the two places must stay in step.
        arrayList.add("Delen");
        // The favourite and alarm entry is offered only for programs that have not started yet.
        if (prog.getStartDateTimeObj().getTime() > System.currentTimeMillis()) {
            arrayList.add("Favoriet & Alarm");
        }
        arrayList.add("Programma details");
        // The watch entry appears only for a running program on a channel that is live.
        if(running){
            liveChannel = PrirotorDataManagerFactory
                    .getInstance().getChannelsById(
                            prog.getChannel().getId());
            if(liveChannel != null) {
                if(liveChannel.isLive()) {
                    arrayList.add("Bekijk op apparaat");
                }
             }
         }
        String title = prog.getTitle();
        // Titles longer than 18 characters are cut to 18 and given an ellipsis to fit the dialog
        // title.
        if(title != null && title.length() > 18) {
            title = title.substring(0, 18) + "...";
        }
        dialog.setTitle(title);
        dialog.findViewById(R.id.close_button).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // The adapter holds the same label list, so the item at each position is the label string
        // matched below.
        ListView lv = (ListView) dialog.findViewById(R.id.long_press_list);
        LongPressAdapter adapter = new LongPressAdapter(mContext, R.layout.longpress_list_item, arrayList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                    int position, long id) {
                String selectedItem = (String) adapter.getAdapter().getItem(
                        position);
                if (selectedItem.equalsIgnoreCase("Delen")) {
                    ApplicationSharingHelper appShar = new ApplicationSharingHelper(
                            mContext, prog,
                            ApplicationSharingHelper.ShareType.TV_GIDS);
                    appShar.completeSharing();
                    AppUtils.publishStaticsInfo(
                            ComScoreEvent.TVGIDS_DELEN_INDEX,
                            AnalyticsEventCategory.UI_CATEGORY,
                            AnalyticsEventAction.TVGIDS_DELEN_INDEX, null);
                } else if (selectedItem.equalsIgnoreCase("Favoriet & Alarm")) {
                    // The favourite and alarm screen receives the program as a serializable extra
                    // under the key "program".
                    Intent newIntent = new Intent();
                    newIntent.setClass(mContext,
                            SetFavoriteAndAlarmDialogActivity.class);
                    Bundle bundel = new Bundle();
                    bundel.putSerializable("program", prog);
                    newIntent.putExtras(bundel);
                    mContext.startActivity(newIntent);
                } else if (selectedItem.equalsIgnoreCase("Programma details")) {
                    showProgramDetails(programCompositeView);
                }else if (selectedItem.equalsIgnoreCase("Bekijk op apparaat")) {
                    
                    // Uses the liveChannel field, set in this view when the watch entry was added.
                    showRunningProgram(liveChannel.getStream(),liveChannel , prog);
                }
                // Every choice closes the dialog after its action has started.
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Puts the program and its channel into the shared selection state, scrolls the guide to that
     * channel, then shows details in the TV guide fragment on tablets or starts the details
     * activity otherwise. The activity intent carries no program extra; the selection is always
     * set before it is started.
     */
    private void showProgramDetails(View programCompositeView) {
        ProgramComposite progButton = (ProgramComposite) programCompositeView;
        Program prog = (Program) progButton.getTag();

        if (prog != null) {
            PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgram(
                    progButton, prog);
            Channel channel = PrirotorDataManagerFactory.getInstance()
                    .getChannelsById(prog.getChannel().getId());
            PrirotorEPGApp.getPrirotorTVStateChangeManager().selectChannel(channel);
            PrirotorEPGApp.getPrirotorTVStateChangeManager().selectChannelAndScrollToChannel(channel);
            
            Fragment f = ((Starter) Starter.getInstance())
                    .getFragment(PrirotorActionBarTab.TVGIDS);
            if(PrirotorEPGApp.isTablet()){
                // On tablets the fragment for the TV guide tab is cast to TvGidsFragment.
                TvGidsFragment tvGidsFragment = (TvGidsFragment) f ;
                tvGidsFragment.showProgramDetails(prog);
            }else{
                mContext.startActivity(new Intent(mContext,
                        ProgramDetailsActivity.class));
            }
                
        }
    }
    
    /**
     * Plays the channel's stream, and publishes an analytics event with the normalized channel
     * name and program title only when playStream reports that playback started.
     */
    private void showRunningProgram(final String streamUrl, final Channel channel, final Program prog) {
        boolean isStreamPlayed = false;
        isStreamPlayed =  PlayStreamHelper.playStream(channel, mContext, false, LiveTvEnumType.MIJN_ABONNEMENT);
        if(isStreamPlayed) {
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("channel", AppUtils.normalizeForSiteState(channel.getName()) );
            para.put("program", AppUtils.normalizeForSiteState(prog.getTitle()));
            AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_PLAY,
                    para, AnalyticsEventCategory.UI_CATEGORY,
                    AnalyticsEventAction.TVGIDS_PLAY);
        }
    }

}
